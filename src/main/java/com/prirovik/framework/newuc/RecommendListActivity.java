/*
 * Shows the reviews for one entity, loading them again each time the screen resumes. onResume
 * starts a background thread that runs getRecommends, which builds the request from the launching
 * intent's extras and sends it through Downloader. A successful reply is posted to the handler,
 * which replaces recommends on the main thread and rebuilds the adapter and click listener in
 * initData. The key_id, type and tag extras are used for the request and passed on to
 * CommonRecommendActivity when the recommend view is tapped. On failure a network-error toast is
 * shown, and a null or unsuccessful reply changes nothing.
 */
package com.prirovik.framework.newuc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirovik.framework.R;
import com.prirovik.framework.bean.Recommend;
import com.prirovik.framework.bean.Result;
import com.prirovik.framework.common.Downloader;
import com.prirovik.framework.common.OnNetResponseListener;
import com.prirovik.framework.common.Parsing;
import com.prirovik.framework.common.Request;
import com.prirovik.framework.common.ViewMapping;
import com.prirovik.framework.util.GlobalConfig;
import com.prirovik.framework.util.SharedPreferenceUtil;
import com.prirovik.framework.util.ToastManager;
import com.prirovik.framework.util.ViewMappingUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: RecommendListActivity
 * @Description: 评论列表界面 
 */
@ViewMapping(id=R.layout.recommend_list_activity)
public class RecommendListActivity extends Activity {

    @ViewMapping(id=R.id.left_returnBtn)
    private ImageView returnBtn;
    @ViewMapping(id=R.id.center_titleTextView)
    private TextView titleTextview;
    @ViewMapping(id=R.id.right_Btn)
    private ImageView zanBtn;
    @ViewMapping(id=R.id.recommend_list)
    private ListView listView;
    @ViewMapping(id=R.id.recommend)
    private View recommend;
    /**
     * Holds the newest loader thread; each onResume overwrites it with a fresh one.
     */
    private Thread thread;
    /**
     * Extra key read from the incoming intent and reused for the intent sent to
     * CommonRecommendActivity.
     */
    private static final String KEY_ID = "key_id";
    protected static final String WHERE = "where";

    /**
     * Starts empty and stays unbound until the first successful reply reaches the handler; the
     * adapter reads this field on every call, so it always sees the latest list.
     */
    private List<Recommend> recommends = new ArrayList<Recommend>();

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views that the loader thread must not.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                // Replaces the whole list with the server data; a reply without a list shows none.
                recommends = msg.obj != null ? (List<Recommend>) msg.obj : new ArrayList<Recommend>();
                // Binds a new adapter on every reply, so the list shows the latest data.
                initData();
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewMappingUtil.mapView(this, this);
        initTopbar();
    }

    @Override
    protected void onResume() {
        // Fetching on each resume reloads the list when the user comes back, for example after
        // posting from CommonRecommendActivity.
        super.onResume();
        // 加载网络解析
        thread = new Thread(new Runnable() {

            @Override
            public void run() {
                getRecommends();
            }
        });
        thread.start();
    }

    /**
     * Until the first reply arrives, the recommend view has no click listener, so taps on it do
     * nothing; each later reply sets a new adapter and listener in place of the old ones.
     */
    private void initData() {
        // 设置适配器

        BaseAdapter adapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return recommends.size();
            }

            @Override
            public Object getItem(int position) {
                return recommends.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Rows have no stable ids, so the position serves as the id.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder = null;
                // A recycled row already carries its ViewHolder in its tag, so the three
                // findViewById lookups run only once per inflated row.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(RecommendListActivity.this)
                            .inflate(R.layout.recommend_listview_item, null);
                    viewHolder.tv_content = (TextView) convertView.findViewById(R.id.recommend_title);
                    viewHolder.tv_user = (TextView) convertView.findViewById(R.id.recommend_author);
                    viewHolder.tv_time = (TextView) convertView.findViewById(R.id.recommend_time);

                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // Every row's texts are set anew, because a recycled row still shows the previous
                // item's values.
                viewHolder.tv_content.setText(recommends.get(position).getContent());
                viewHolder.tv_user.setText(recommends.get(position).getUser());
                viewHolder.tv_time.setText(recommends.get(position).getCreateTime());

                return convertView;

            }

        };
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        recommend.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent recommendIntent = new Intent(RecommendListActivity.this, CommonRecommendActivity.class);
                // key_id and type are forwarded even when null; tag is added only when the
                // incoming intent has one.
                recommendIntent.putExtra(KEY_ID, getIntent().getStringExtra(KEY_ID));
                recommendIntent.putExtra("type", getIntent().getStringExtra("type"));
                if(getIntent().getStringExtra("tag")!=null){
                    recommendIntent.putExtra("tag", getIntent().getStringExtra("tag"));
                }
                startActivity(recommendIntent);
            }
        });
       
    }

    /**
     * 初始化顶部栏
     */
    private void initTopbar() {
        // 顶部返回按钮
        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        zanBtn.setVisibility(View.INVISIBLE);
        // 页面名称
        titleTextview.setText("评  论");

    }
    /**
     * Caches a row's three TextViews so getView need not look them up again.
     */
    public final class ViewHolder {
        public TextView tv_content;
        public TextView tv_user;
        public TextView tv_time;
    }

    /**
     * Runs on the loader thread, not the main thread. The type parameter is chosen like this: a
     * type extra of "2" is sent as "2"; with no type and tag "baoliao", "3" is sent; with no type
     * and any other tag, no type is sent; with neither extra, "1" is sent.
     */
    public void getRecommends() {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opID", "getReviewsByEntity");
        params.put("objId", getIntent().getStringExtra(KEY_ID));
        if(getIntent().getStringExtra("type")==null){
            if(getIntent().getStringExtra("tag")!=null){
                if(getIntent().getStringExtra("tag").equals("baoliao")){
                    params.put("type", 3+"");
                }
            }else{
                params.put("type", 1+"");
            }
                
        }else{
            params.put("type",getIntent().getStringExtra("type"));
        }
        // The device id is read from shared preferences and sent with every request.
        params.put("deviceId",
                SharedPreferenceUtil.getStringValueByKey(RecommendListActivity.this, GlobalConfig.FILE_SYSTEM,
                        GlobalConfig.APP_DEVICE_ID));
        // The anonymous TypeToken keeps the generic type Result<List<Recommend>> so the parser can
        // build the nested list.
        Request<Result> request = Downloader.getInstance(RecommendListActivity.this).getRequest(Parsing.DEFAUL,
                params, new TypeToken<Result<List<Recommend>>>() {
                }, new OnNetResponseListener() {

                    @Override
                    public <T> void onSuccess(Parsing parsing, T response) {

                        // The cast relies on the TypeToken given above; a null reply or one whose
                        // isSuccess is false is dropped and leaves the list as it was.
                        if (response != null && ((Result<List<Recommend>>) response).isSuccess()) {
                            List<Recommend> recommendList = ((Result<List<Recommend>>) response).getData();
                            // Only obj is set; the handler ignores what and treats a null obj as
                            // an empty list.
                            Message msg = new Message();
                            msg.obj = recommendList;
                            handler.sendMessage(msg);
                        }

                    }

                    @Override
                    public void onFailed(Parsing parsing, String errmsg) {

                        ToastManager.getInstance(getApplicationContext()).makeToast(getString(R.string.network_error));

                    }
                });
        // Getting the request only builds it; this call sends it.
        Downloader.getInstance(getApplicationContext()).getNetData(request);

    }

}
