/*
 * Screen for writing a post with a title, a message and up to five photos, then sending them as
 * one multipart request. PhotoSelect holds the list of photo paths, and the grid adapter is built
 * on the list returned by getPhotoFiles. Whenever the activity adds or removes a path, it must
 * call notifyDataSetChanged on the adapter so the cells and grid width are updated. onCreate maps
 * the annotated views, adds the photo path from the launch intent, restores any saved state, and
 * then sets up listeners. Publishing checks the text, then checks login, then runs uploadFile on a
 * new thread. Pressing back while a draft exists asks for confirmation, and tapping a photo opens
 * a preview dialog that can delete it.
 */
package com.prirovik.framework.newuc.paike;

import com.prirovik.framework.common.CommonUrlParams;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovik.framework.R;
import com.prirovik.framework.business.UserReq;
import com.prirovik.framework.common.ViewMapping;
import com.prirovik.framework.ui.activity.UserLoginActivity;
import com.prirovik.framework.util.FormFile;
import com.prirovik.framework.util.LayoutUtil;
import com.prirovik.framework.util.SocketHttpRequester;
import com.prirovik.framework.util.StringUtil;
import com.prirovik.framework.util.ToastManager;
import com.prirovik.framework.util.ViewMappingUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

@ViewMapping(id = R.layout.activity_publish_post)
public class PaikeUploadActivity extends Activity {

    public static final int RESULT_CODE_PUBLISH_SUCCESS = 12;

    /**
     * Extra key read in onCreate and written by getLaunchIntent.
     */
    public static final String KEY_FILE_PATH = "key_photo_file_path"; // 默认上传图片路径
    /**
     * Tapping the add cell opens the picker only while the list holds fewer paths than this.
     */
    private static final int MAX_PHOTOS = 5;

    private PhotoSelect mPhotoSelect;
    @ViewMapping(id = R.id.publishBtn)
    private Button publishBtn;
    @ViewMapping(id = R.id.publish_post_title)
    private EditText mTitleEditText;
    @ViewMapping(id = R.id.publish_post_gridview)
    private GridView mPhotoGridView;
    private PhotoGridViewAdapter mPhotoGridViewAdapter;

    /**
     * The limit counts GBK bytes, not characters. ASCII takes one byte and common Chinese
     * characters take two, so 100 Chinese characters (200 bytes) pass and 101 (202 bytes) are
     * rejected.
     */
    private static final int MESSAGE_MAX = 200;

    // 编辑信息相关
    @ViewMapping(id = R.id.publish_post_message)
    private EditText mMessageEditText;
    /**
     * Given the message field through setInnerScrollView in setViewAction.
     */
    @ViewMapping(id = R.id.publish_post_scrollview)
    private CanInnerScrollScrollView mScrollView;
    InputMethodManager mInputMethodManager;

    // 大图dialog相关
    private TextView mDeleteBtn;
    private Dialog mBigImageDialog;
    private ImageView mBigImageView;
    /**
     * Set from the trimmed fields on each publish tap and read later by uploadFile on the worker
     * thread.
     */
    protected String title;
    protected String message;
    /**
     * Filled from the login info just before the upload thread starts.
     */
    private String userId;

    private static final String KEY_PHOTO_FILE_PATH = "key_photo_file_path";

    @ViewMapping(id=R.id.center_titleTextView)
    private TextView titleTextView;
    @ViewMapping(id=R.id.left_returnBtn)
    private ImageView leftReturnImageview;
    @ViewMapping(id=R.id.right_Btn)
    private ImageView rightImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewMappingUtil.mapView(this, this);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        String filePath = null; // 从上个页面传递过来的照片路径
        // May be null when the intent carries no path; the list then starts empty.
        filePath = getIntent().getStringExtra(KEY_FILE_PATH);

        int screenHeight = LayoutUtil.getLCDDM(this).heightPixels;
        mPhotoSelect = new PhotoSelect(this, screenHeight);
        if (filePath != null) mPhotoSelect.getPhotoFiles().add(filePath);

        // The list restored here replaces the one just seeded from the intent. This happens only
        // when onSaveInstanceState found a non-empty absolute path.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("photoPath")) {
                mPhotoSelect.setPhotoAbsoluteFile(savedInstanceState.getString("photoPath"));
                mPhotoSelect.setPhotoFiles(savedInstanceState.getStringArrayList("photoList"));
            }
        }

        // Built after the restore step so the adapter wraps the final list. The explicit notify
        // sizes the grid width for the starting photo count.
        mPhotoGridViewAdapter = new PhotoGridViewAdapter(this, mPhotoGridView, mPhotoSelect.getPhotoFiles());
        mPhotoGridView.setAdapter(mPhotoGridViewAdapter);
        mPhotoGridViewAdapter.notifyDataSetChanged();

        Log.d("testWidth", "[activity=" + this + "],[mPhotoGridView][" + mPhotoGridView + "]");
        initView();
        setViewAction();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both keys are written only when a photo path exists, so a bundle without photoPath
        // leaves the intent-seeded list in place on restore.
        if (!StringUtil.isNullOrEmpty(mPhotoSelect.getPhotoAbsolutePath())) {
            outState.putString("photoPath", mPhotoSelect.getPhotoAbsolutePath());
            outState.putStringArrayList("photoList", mPhotoSelect.getPhotoFiles());
        }
    }


    private void initView() {
        titleTextView.setText("拍客上传");
        leftReturnImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightImageView.setVisibility(View.INVISIBLE);
    }


    private boolean isHasLogin() {
        return UserReq.getInstance().isLogin();
    }

    private void startLoginActivity() {
        Intent intent = new Intent(this,UserLoginActivity.class);
        startActivity(intent);
    }

    private void setViewAction() {
        mScrollView.setInnerScrollView(mMessageEditText);

        // Order matters: validation runs before the login check, so empty or oversized text never
        // opens the login screen.
        publishBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                title = mTitleEditText.getText().toString().trim();
                message = mMessageEditText.getText().toString().trim();

                if (!checkContent(message, title)) {
                    return;
                }

                if (!isHasLogin()) {
                    // The login screen is started without waiting for a result, so after logging
                    // in the user has to tap publish again.
                    startLoginActivity();
                } else {
                    userId=""+UserReq.getInstance().getLoginUserInfo().getId();
                    // uploadFile does blocking network I/O, so it runs on a plain background
                    // thread instead of the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            uploadFile();
                        }
                    }).start();
                }
            }
        });

        mPhotoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions below the list size are photos, and the position equal to the size is
                // the add cell that the adapter appends. For example, with 3 photos, positions 0–2
                // open the preview and position 3 opens the picker. With 5 photos, position 5
                // shows the limit toast instead.
                if (position < mPhotoSelect.getPhotoFiles().size()) {
                    showBigImageDialog(position);
                } else if (mPhotoSelect.getPhotoFiles().size() == MAX_PHOTOS) { // 最多上传5张图片
                    ToastManager.getInstance(PaikeUploadActivity.this)
                            .makeToast(String.format("最多上传%d张图片", MAX_PHOTOS), false);
                } else {
                    mPhotoSelect.show();
                }
            }
        });
    }

    /**
     * Sends the title, content, opID, appKey, menuId and uid as form fields, plus one FormFile per
     * photo path, in a single SocketHttpRequester.post. A toast reports whether the post returned
     * true, false, or threw.
     */
    protected void uploadFile() {

        Map<String, String> params = new HashMap<String, String>();
        String path = CommonUrlParams.SERVER_URL + "/xhcb/";

        params.put("title", title);
        params.put("content", message);


        params.put("opID", "addMaking"); // 对应的方法逻辑

        params.put("appKey", "YOUR_APP_KEY");
        params.put("menuId", "21"); //模块id
        params.put("uid", userId); // 上传用户

        ArrayList<String> fileNames = mPhotoSelect.getPhotoFiles();
        FormFile[] files = new FormFile[fileNames.size()];
        for (int i = 0; i < fileNames.size(); i++) {
            files[i] = new FormFile(new File(fileNames.get(i)), Long.toString(System.currentTimeMillis()), "image/*");
        }

        try {
            boolean isUploadSuccess = SocketHttpRequester.post(path, params, files);
            if (isUploadSuccess) {
                ToastManager.getInstance(getApplicationContext()).makeToast("成功");
            } else {
                ToastManager.getInstance(getApplicationContext()).makeToast("失败");
            }

        } catch (Exception e) {
            // Any exception from building or sending the request ends here, and only a generic
            // error toast is shown.
            ToastManager.getInstance(getApplicationContext()).makeToast("上传出错");
        }
    }

    /**
     * Uses AsyncHttpClient with a 5-second timeout. Only paths that exist and have non-zero length
     * are added.
     */
    protected void uploadFileAsync() {
        ArrayList<String> fileNames = mPhotoSelect.getPhotoFiles();
        String path = CommonUrlParams.UPLOAD_URL + "/xhcb/zhzk.action?opID=doUploadFile";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        try{
            File[] files = new File[fileNames.size()];
            for (int i = 0; i < fileNames.size(); i++) {
                files[i] = new File(fileNames.get(i));
                if (files[i].exists() && files[i].length() > 0) {
                    // Keys follow the list index, so a skipped file leaves a gap: three paths with
                    // the middle one missing give file1 and file3. appKey and title are added only
                    // when at least one file qualifies.
                    params.put("file"+(i+1),files[i]);
                    params.put("appKey","YOUR_APP_KEY");
                    params.put("title","我的标题");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        client.setTimeout(5000);
        client.post(path, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("=========="+statusCode);
                for (int i=0;i<headers.length;i++) {
                    System.out.println("&&&&&&" +headers[i]);

                    Toast.makeText(getApplicationContext(), "第"+(i+1)+"张图片上传成功", Toast.LENGTH_LONG).show();
                }
                System.out.println("********"+new String(responseBody));
                // Closes the screen once the server answers with success.
                finish();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                System.out.println("=========="+statusCode);
                // On failure, the headers and body may be null, so both are guarded before
                // printing.
                if (headers != null) {
                    for (int i=0;i<headers.length;i++) {
                        System.out.println("&&&&&&" +headers[i]);
                    }
                }
                System.out.println("********"+(responseBody != null ? new String(responseBody) : null));
                System.out.println("--------"+error);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Shows a confirm dialog instead of leaving when a draft exists. The dialog's OK button
        // calls finish.
        if (checkBeforeBack()) {
            showAlertDialog("提示", "当前有尚未发布的内容，确定离开上传界面？");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Tests the untrimmed text, so a field holding only spaces still triggers the confirmation.
     */
    private boolean checkBeforeBack() {
        // Any photo entry counts as unsaved content.
        return !TextUtils.isEmpty(mTitleEditText.getText().toString())
                || !TextUtils.isEmpty(mMessageEditText.getText().toString()) || mPhotoSelect.getPhotoFiles().size() > 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is forwarded, so a cancelled pick leaves the list and grid unchanged.
        if (resultCode == Activity.RESULT_OK) {
            mPhotoSelect.onActivityResult(requestCode, resultCode, data);
            mPhotoGridViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 检查内容
     *
     * @param message
     * @param title
     */
    private boolean checkContent(String message, String title) {
        // Both values arrive already trimmed, so whitespace-only input counts as empty here.
        if (StringUtil.isNullOrEmpty(title) || StringUtil.isNullOrEmpty(message)) {
            ToastManager.getInstance(this).makeToast("标题或内容不能为空", false);
            return false;
        }


        try {
            int messageBytes = message.getBytes("GBK").length;
            if (messageBytes > MESSAGE_MAX) {
                ToastManager.getInstance(this).makeToast(String.format("上传内容描述不能多于%d个字符！", MESSAGE_MAX), false);
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If the GBK charset is unavailable, the check fails, so nothing is published.
            return false;
        }
        return true;
    }

    protected void showAlertDialog(String title, String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        // Confirming finishes the activity and discards the draft. Cancelling only dismisses the
        // dialog.
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        Dialog dialog = dialogBuilder.create();
        dialog.show();
    }

    private void showBigImageDialog(final int position) {
        // The dialog is built once on first use and reused for later previews.
        if (mBigImageDialog == null) {
            initDialog();
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The image is decoded to fit the screen width by two-thirds of it. For example, a
        // 1080-pixel-wide screen gives a 1080×720 bound.
        mBigImageView.setImageBitmap(ImageUtil.getBitmap(mPhotoSelect.getPhotoFiles().get(position), dm.widthPixels,
                dm.widthPixels * 2 / 3));

        // The listener is replaced on every show, so delete always removes the position currently
        // previewed.
        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing by index and then notifying keeps the grid cells and width in step with
                // the list.
                mPhotoSelect.getPhotoFiles().remove(position);
                mPhotoGridViewAdapter.notifyDataSetChanged();
                mBigImageDialog.dismiss();
            }
        });

        mBigImageDialog.show();
    }

    private void initDialog() {
        mBigImageDialog = new Dialog(this, R.style.Dialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_forum_big_photo, null);
        mDeleteBtn = (TextView) v.findViewById(R.id.delete_image);
        mBigImageView = (ImageView) v.findViewById(R.id.big_image);
        mBigImageDialog.setContentView(v);

        setDialogWindowParams();
        // A tap anywhere on the content view closes the preview. The delete button keeps its own
        // listener.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBigImageDialog.dismiss();
            }
        });

    }

    private void setDialogWindowParams() {
        Window window = mBigImageDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // The dialog window fills the screen, and it can be dismissed with back or an outside
        // touch.
        lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        mBigImageDialog.setCanceledOnTouchOutside(true);
        mBigImageDialog.setCancelable(true);
    }

    /** 启动界面的intent */
    public static Intent getLaunchIntent(Context packageContext, String filePath) {
        // filePath may be null. onCreate then adds nothing, and the list starts empty.
        Intent intent = null;
        intent = new Intent(packageContext, PaikeUploadActivity.class);
        intent.putExtra(KEY_FILE_PATH, filePath);
        return intent;
    }

}
