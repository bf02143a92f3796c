/*
 * Abstract base fragment that builds the request parameter maps for news-list calls from the
 * subclass's menu id and page index, and shows or hides a loading view with a spinning dot.
 * Subclasses supply getMenuId and getCurrentPage and assign mLoadingLayout. Each builder starts
 * from getParams and then adds or overwrites keys, so every call returns a new map that the caller
 * can modify.
 */
package com.prirovik.framework.newuc;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.prirovik.framework.R;
import com.prirovik.framework.util.GlobalConfig;
import com.prirovik.framework.util.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求基础类
 */
public abstract class CommonNetWorkFragment extends Fragment {
    /**
     * Assigned by subclasses; while it is null, showLoading and hideLoading do nothing.
     */
    public View mLoadingLayout;
    public View mNetErrorLayout;

    public abstract int getCurrentPage();

    public abstract String getMenuId();

    /**
     * Base map with only menuId and pageIndex. getMenuId is stored as returned, so a null id stays
     * null here, while the builders below overwrite it with "" + getMenuId(), which turns null
     * into the text "null".
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("menuId", getMenuId());
        params.put("pageIndex", String.valueOf(getCurrentPage()));
        return params;
    }

    public Map<String, String> getNewsListParams() {
        Map<String, String> params = getParams();
        params.put("opID", "getNewsList");
        params.put("appKey", "YOUR_APP_KEY");
        params.put("pageIndex", "" + getCurrentPage());
        params.put("menuId", "" + getMenuId());
        // Reads the device id from the GlobalConfig.FILE_SYSTEM preference file, using the hosting
        // activity as context.
        params.put("deviceId", SharedPreferenceUtil.getStringValueByKey(getActivity(),
                GlobalConfig.FILE_SYSTEM, GlobalConfig.APP_DEVICE_ID));
        return params;
    }

    public Map<String, String> getNewsListParamsByMenuID() {
        Map<String, String> params = null;
        // Menu id "17" switches opID to getAtypeNewsList and adds type "2"; every other id, null
        // included, gets the same keys as getNewsListParams.
        if ("17".equals(getMenuId())) {
            params = getParams();
            params.put("opID", "getAtypeNewsList");
            params.put("appKey", "YOUR_APP_KEY");
            params.put("menuId", "17");
            params.put("type", "2");
            params.put("pageIndex", "" + getCurrentPage());
            params.put("deviceId", SharedPreferenceUtil.getStringValueByKey(getActivity(),
                    GlobalConfig.FILE_SYSTEM, GlobalConfig.APP_DEVICE_ID));
        } else {
            params = getParams();
            params.put("opID", "getNewsList");
            params.put("appKey", "YOUR_APP_KEY");
            params.put("menuId", "" + getMenuId());
            params.put("pageIndex", "" + getCurrentPage());
            params.put("deviceId", SharedPreferenceUtil.getStringValueByKey(getActivity(),
                    GlobalConfig.FILE_SYSTEM, GlobalConfig.APP_DEVICE_ID));
        }
        return params;
    }

    public Map<String, String> getNewsListNoTopParamsByMenuID() {
        Map<String, String> params = getParams();
        // Unlike the other builders, this one adds no deviceId key.
        params.put("opID", "getNewsListNoTop");
        params.put("appKey", "YOUR_APP_KEY");
        params.put("menuId", "" + getMenuId());
        params.put("pageIndex", "" + getCurrentPage());
        return params;
    }

    /**
     * 显示loading
     */
    protected void showLoading() {
        if (mLoadingLayout != null) {
            // 显示加载布局
            mLoadingLayout.setVisibility(View.VISIBLE);
            // 实现等待转圈
            if (mLoadingLayout.findViewById(R.id.head_progressDot) != null) {
                // A fresh rotation animation is loaded, attached and started on each call, so
                // repeated calls restart the spin.
                mLoadingLayout
                        .findViewById(R.id.head_progressDot)
                        .setAnimation(
                                AnimationUtils.loadAnimation(getActivity(),
                                        R.anim.refresh_rotate));
                mLoadingLayout.findViewById(R.id.head_progressDot).getAnimation()
                        .start();
            }
        }
    }

    /**
     * 隐藏loading
     */
    protected void hideLoading() {
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.GONE);
            if (mLoadingLayout.findViewById(R.id.head_progressDot) != null) {
                // getAnimation() returns null if showLoading never attached an animation, so
                // reset() can throw here; the catch keeps hideLoading from failing in that case.
                try {
                    mLoadingLayout.findViewById(R.id.head_progressDot).getAnimation()
                            .reset();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
