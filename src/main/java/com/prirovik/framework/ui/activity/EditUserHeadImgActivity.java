/*
 * Lets the logged-in user pick one photo, check that it is square, and upload it as their profile
 * image. onCreate builds a PhotoSelect capped at MAX_PHOTOS and restores its photo path and list
 * from saved state. It then binds the grid adapter to the list that PhotoSelect reports. Grid taps
 * either preview an existing photo in a dialog that can delete it, or start PhotoSelect, whose
 * results arrive through onActivityResult. The publish button calls uploadFile, which posts the
 * photo as multipart data. On success it stores the returned image value in the login user and in
 * shared preferences, then finishes with GlobalConfig.SUCCESS.
 */
package com.prirovik.framework.ui.activity;

import com.prirovik.framework.common.CommonUrlParams;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirovik.framework.R;
import com.prirovik.framework.bean.RegisterUser;
import com.prirovik.framework.business.UserReq;
import com.prirovik.framework.common.ViewMapping;
import com.prirovik.framework.newuc.paike.ImageUtil;
import com.prirovik.framework.newuc.paike.PhotoGridViewAdapter;
import com.prirovik.framework.newuc.paike.PhotoSelect;
import com.prirovik.framework.util.GlobalConfig;
import com.prirovik.framework.util.LayoutUtil;
import com.prirovik.framework.util.SharedPreferenceUtil;
import com.prirovik.framework.util.StringUtil;
import com.prirovik.framework.util.ToastManager;
import com.prirovik.framework.util.ViewMappingUtil;
import com.prirovik.framework.util.XHCBApplicationBase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 修改用户头像
 *
 */
@ViewMapping(id = R.layout.user_head_img)
public class EditUserHeadImgActivity extends BaseActivity {

    @ViewMapping(id = R.id.left_returnBtn)
    private ImageView leftReturnImageview;
    @ViewMapping(id = R.id.center_titleTextView)
    private TextView titleTextView;
    @ViewMapping(id = R.id.right_Btn)
    private ImageView rightImageView;
    @ViewMapping(id = R.id.publishBtn)
    private Button publishBtn;

    /**
     * A new dialog is created for each upload; only onProgress shows it, and the success and
     * failure callbacks dismiss it.
     */
    private ProgressDialog progressDialog;
    InputMethodManager mInputMethodManager;

    /** 相关属性 */
    private PhotoSelect mPhotoSelect;
    /**
     * The preview dialog and its two views are created by initDialog on the first preview and
     * reused after that.
     */
    private Dialog mBigImageDialog;
    private TextView mDeleteBtn;
    private ImageView mBigImageView;
    /**
     * The adapter is handed the list from getPhotoFiles when it is built, and the grid only
     * redraws after notifyDataSetChanged.
     */
    private PhotoGridViewAdapter mPhotoGridViewAdapter;
    @ViewMapping(id = R.id.publish_post_gridview)
    private GridView mPhotoGridView;

    /**
     * Filled in from the login user at the moment publish is tapped, so the upload uses whoever is
     * logged in then.
     */
    private String userId;
    /** 最大上传图片的数量 */
    private static final int MAX_PHOTOS = 1;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before anything touches a mapped view, including the grid adapter set up
        // below.
        ViewMappingUtil.mapView(this, this);
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        int screenHeight = LayoutUtil.getLCDDM(this).heightPixels;
        // The picker is sized from the screen height in pixels and limited to MAX_PHOTOS
        // selections.
        mPhotoSelect = new PhotoSelect(this, screenHeight, 300, 300, MAX_PHOTOS, 1);

        // onSaveInstanceState writes "photoPath" and "photoList" together, so the presence of
        // "photoPath" means the list was saved as well.
        boolean hasRestoreData = (savedInstanceState != null) && savedInstanceState.containsKey("photoPath");
        if (hasRestoreData) {
            mPhotoSelect.setPhotoAbsoluteFile(savedInstanceState.getString("photoPath"));
            mPhotoSelect.setPhotoFiles(savedInstanceState.getStringArrayList("photoList"));
        }

        // The adapter is built after the restore step so that a recreated activity shows the
        // photos picked before recreation.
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
        // Nothing is saved while no photo path exists, so a later restore skips the restore branch
        // instead of reading empty keys.
        if (!StringUtil.isNullOrEmpty(mPhotoSelect.getPhotoAbsolutePath())) {
            outState.putString("photoPath", mPhotoSelect.getPhotoAbsolutePath());
            outState.putStringArrayList("photoList", mPhotoSelect.getPhotoFiles());
        }
    }

    private void initView() {
        titleTextView.setText("头像管理");
        leftReturnImageview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightImageView.setVisibility(View.INVISIBLE);
    }

    private void setViewAction() {
        publishBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The id is read from the login user and turned into a string by concatenation, so
                // a login user must exist when publish is tapped.
                userId = UserReq.getInstance().getLoginUserInfo().getId()+"";
                uploadFile();
            }
        });

        mPhotoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions below the photo count are existing photos; the next position is the
                // add slot. With one photo, position 0 opens the preview and position 1 shows the
                // one-photo toast. With no photos, position 0 opens the picker.
                if (position < mPhotoSelect.getPhotoFiles().size()) {
                    showBigImageDialog(position);
                } else if(mPhotoSelect.getPhotoFiles().size()==MAX_PHOTOS){
                    ToastManager.getInstance(EditUserHeadImgActivity.this).makeToast(String.format("只允许上传一张头像", MAX_PHOTOS), false);
                } else{
                    mPhotoSelect.show();
                }
            }
        });
    }

    /**
     * Checks every selected file and adds the square ones to the request before posting; any
     * missing or non-square file returns early and nothing is sent.
     */
    protected void uploadFile() {
        progressDialog = new ProgressDialog(this);
        final ArrayList<String> fileNames= mPhotoSelect.getPhotoFiles();
        String path = CommonUrlParams.SERVER_URL + "/xhcb/appComAction.action";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        Bitmap bitmap;
        try {
            File[] files = new File[fileNames.size()];


            // Besides the files, the request carries opID "editHeadImg", the app key, the user id
            // and appType "3".
            String opID = "editHeadImg";
            String appKey = "APP_KEY_PLACEHOLDER";
            params.put("opID", opID);
            params.put("appKey", appKey);
            params.put("uid", userId);// 用户ID
            params.put("appType", "3");
            int rejectedWidth = -1;
            int rejectedHeight =-1;
            int width,height;
            // Each file must exist with a non-zero length and decode to a near-square bitmap.
            // Files are keyed file1, file2 and so on.
            for(int i=0;i<fileNames.size();i++){
                files[i] = new File(fileNames.get(i));
                if (!files[i].exists()||files[i].length()<=0) {
                    ToastManager.getInstance(getApplicationContext()).makeToast("文件不存在");
                    return;
                }
                bitmap= BitmapFactory.decodeFile(fileNames.get(i));
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                // Up to one pixel of difference is allowed: 300x301 is accepted, while 300x400 is
                // rejected with a toast showing "300x400".
                if(Math.abs(width-height)<=1) {
                    params.put("file"+(i+1), files[i]);
                }else{
                    rejectedWidth = width;
                    rejectedHeight = height;
                    ToastManager.getInstance(
                            getApplicationContext())
                            .makeToast("请上传正方形头像！当前图片的宽高："+rejectedWidth+"x"+rejectedHeight);
                    return;
                }
            }
            // The timeout is 120000 ms, that is two minutes, which allows for slow image uploads.
            client.setTimeout(120000);
            client.post(path, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    progressDialog.dismiss();
                    // The body counts as a success only when it is non-empty and has no "error"
                    // substring, and it is then taken to be the new head image value.
                    String headImg = new String(responseBody);
                    if (headImg.indexOf("error") == -1&&!headImg.equals("")) {
                        ToastManager.getInstance(
                                getApplicationContext())
                                .makeToast("恭喜您，上传成功");

                        RegisterUser curUser = UserReq.getInstance().getLoginUserInfo();
                        curUser.setHeadImg(headImg);
                        // The stored user entry is cleared and rewritten so that the persisted
                        // copy holds the updated head image.
                        SharedPreferenceUtil.clearObject(XHCBApplicationBase.CONTEXT, GlobalConfig.KEY_USERINFO	);
                        SharedPreferenceUtil.saveObject(XHCBApplicationBase.getInstance(), GlobalConfig.KEY_USERINFO, curUser);
                        // Sets GlobalConfig.SUCCESS as the result, which the calling screen
                        // receives when this activity finishes.
                        EditUserHeadImgActivity.this.setResult(GlobalConfig.SUCCESS);
                        EditUserHeadImgActivity.this.finish();

                    } else {
                        // On a server-side failure the raw response text itself is shown as the
                        // toast.
                        ToastManager.getInstance(
                                getApplicationContext())
                                .makeToast(headImg);
                    }
                }



                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    progressDialog.dismiss();
                    ToastManager.getInstance(
                            getApplicationContext())
                            .makeToast("上传失败");

                }

                @Override
                @SuppressLint("NewApi")
                public void onProgress(int bytesWritten, int totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    // Every progress callback configures and shows the dialog again, with sizes in
                    // whole KB by integer division; for example, 5000 of 20480 bytes shows as 4
                    // kb/20 kb.
                    progressDialog.setMessage("上传中，请稍候...");
                    // 设置ProgressDialog 进度条进度样式为长进度条
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    // 设置ProgressDialog最大值
                    progressDialog.setMax(totalSize / 1024);
                    // 设置ProgressDialog进度
                    progressDialog.setProgress(bytesWritten / 1024);
                    // 设置ProgressDialog的进度条后再显示百分比或者大小等数字
                    progressDialog.setProgressNumberFormat("%1d kb/%2d kb");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();

                }
            });
        } catch (Exception e) {
            // Exceptions are only printed here: no toast is shown and the progress dialog has not
            // yet appeared.
            e.printStackTrace();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful picker results are passed to PhotoSelect, and the grid is then redrawn
        // to show the new list.
        if (resultCode == RESULT_OK) {
            mPhotoSelect.onActivityResult(requestCode, resultCode, data);
            mPhotoGridViewAdapter.notifyDataSetChanged();
        }
    }

    private void showBigImageDialog(final int position) {
        // The dialog is built once and reused for later previews.
        if (mBigImageDialog == null) initDialog();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The image is loaded at the screen width and two thirds of that height; on a
        // 1080-pixel-wide screen that is 1080x720.
        mBigImageView.setImageBitmap(ImageUtil.getBitmap(mPhotoSelect.getPhotoFiles().get(position), dm.widthPixels,dm.widthPixels * 2/3));

        // The listener is replaced on each show so that delete removes the photo currently being
        // previewed, not one previewed earlier.
        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoSelect.getPhotoFiles().remove(position);
                mPhotoGridViewAdapter.notifyDataSetChanged();
                mBigImageDialog.dismiss();
            }
        });

        mBigImageDialog.show();
    }

    private void initDialog() {
        mBigImageDialog = new Dialog(this, R.style.Dialog);
        View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_forum_big_photo,null);
        mDeleteBtn = (TextView) view.findViewById(R.id.delete_image);
        mBigImageView = (ImageView) view.findViewById(R.id.big_image);
        mBigImageDialog.setContentView(view);
        // The window attributes are applied after the content view is set, on the dialog's own
        // window.
        setDialogWindowParams();

        // 点击大图关闭对话框
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBigImageDialog.dismiss();
            }
        });
    }

    private void setDialogWindowParams() {
        Window dialogWindow = mBigImageDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // The dialog fills the screen and can be closed by the back key or an outside touch, as
        // well as by tapping the image.
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        mBigImageDialog.setCanceledOnTouchOutside(true);
        mBigImageDialog.setCancelable(true);
    }
}
