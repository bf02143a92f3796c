/*
 * Shows a web page inside a WebView under a top bar with a back button. The page address, title
 * and menu id come from intent extras that getStartIntent writes and onCreate reads. When the menu
 * id is non-empty and not "0", getUrl first asks the server for the address bound to that menu id
 * and loads the returned address; if the request fails, it falls back to the intent URL. Otherwise
 * the intent URL is loaded directly. A loading overlay shown in onCreate is hidden when a page
 * finishes loading or when there is no address to load.
 */
package com.prirovik.framework.ui.activity;

import com.prirovik.framework.common.CommonUrlParams;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirovik.framework.R;
import com.prirovik.framework.bean.Result;
import com.prirovik.framework.common.Downloader;
import com.prirovik.framework.common.OnNetResponseListener;
import com.prirovik.framework.common.Parsing;
import com.prirovik.framework.common.Request;
import com.prirovik.framework.common.ViewMapping;
import com.prirovik.framework.newuc.HomeActivity;
import com.prirovik.framework.util.ToastManager;
import com.prirovik.framework.util.ViewMappingUtil;
import com.prirovik.framework.util.XHCBApplicationBase;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

@ViewMapping(id = R.layout.redirect_webview)
public class RedirectWebViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys shared by getStartIntent (which writes them) and onCreate (which reads them
     * back).
     */
    private static String KEY_URL = "key_url";
    private static String KEY_TITLE = "key_title";
    private static String KEY_MENUID = "key_menuId";

    @ViewMapping(id = R.id.left_returnBtn)
    private ImageView returnBtn;

    @ViewMapping(id = R.id.center_titleTextView)
    private TextView titleTextview;

    @ViewMapping(id = R.id.right_Btn)
    private ImageView rightBtn;

    @ViewMapping(id = R.id.redirect_webview)
    private WebView contentWebView;

    /**
     * Overwritten in onCreate with the intent extras, so each can become null when the extra is
     * absent; url is also the fallback address when the menu-id lookup fails.
     */
    private String url = "";
    private String title = "";
    private String menuId = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are injected here, so no annotated field may be touched before this call;
        // initTopbar also assigns the inherited loading and error layouts before showLoading is
        // called.
        ViewMappingUtil.mapView(this, this);
        url = getIntent().getStringExtra(KEY_URL);
        title = getIntent().getStringExtra(KEY_TITLE);
        menuId = getIntent().getStringExtra(KEY_MENUID);
        rightBtn.setVisibility(View.INVISIBLE);
        initTopbar();
        showLoading();
        if (!TextUtils.isEmpty(title)) {
            titleTextview.setText(title);
        }
        getUrl();
    }

    /**
     * Throws IllegalArgumentException for a null context; title, url and menuId are stored as
     * given, nulls included.
     */
    public static Intent getStartIntent(Context context, String title, String url, String menuId) {
        if (null == context) {
            throw new IllegalArgumentException();
        }
        Intent intent = new Intent(context, RedirectWebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_MENUID, menuId);
        return intent;
    }

    /**
     * A menu id of "0" makes getUrl skip the server lookup and load url directly.
     */
    public static Intent getStartIntent(Context context, String title, String url) {
        return getStartIntent(context, title, url, "0");
    }

    private void initTopbar() {
        returnBtn.setImageResource(R.drawable.btn_back);
        returnBtn.setOnClickListener(this);
        mNetErrorLayout = findViewById(R.id.net_error_layout);
        mLoadingLayout = findViewById(R.id.loading_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_returnBtn: {
                // When the application-wide flag equals 1, HomeActivity is started before this
                // screen finishes; for any other value the screen only finishes.
                if(XHCBApplicationBase.getInstance().flag == 1){
                    gotoMain();
                }
                finish();
            }
            break;
            default:
                break;
        }
    }

    /**
     * A null or empty address hides the loading overlay and shows a toast saying no URL is
     * configured, instead of loading anything.
     */
    protected void showWeb(String pageUrl) {
        if (!TextUtils.isEmpty(pageUrl)) {
            contentWebView.loadUrl(pageUrl);
            contentWebView.getSettings().setJavaScriptEnabled(true);
            contentWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // The WebView is made visible and the overlay hidden only once a page has
                    // finished, so the spinner covers the load.
                    contentWebView.requestFocus();
                    contentWebView.setVisibility(View.VISIBLE);
                    hideLoading();
                    super.onPageFinished(view, url);
                }
            });
        } else {
            hideLoading();
            ToastManager.getInstance(this).makeToast("未配置URL链接！");
        }
    }

    protected void getUrl() {
        try {
            // The server lookup runs only for a real menu id; for example "12" is sent with opID
            // getUrlByMenuId, while null, "" and "0" go straight to showWeb(url).
            if (null != menuId && !menuId.equals("0") && !menuId.equals("")) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("appKey", "YOUR_APP_ID");
                params.put("opID", "getUrlByMenuId");
                params.put("menuId", menuId);
                Request<Result> request = Downloader.getInstance(RedirectWebViewActivity.this).getRequest(
                        CommonUrlParams.SERVER_URL + "/xhcb/appComAction.action", params, new TypeToken<Result<String>>() {
                        }, new OnNetResponseListener() {
                            public <T> void onSuccess(Parsing parsingType, T result) {
                                // Only a non-null result whose isSuccess is true is used; its data
                                // is cast to String as the address. For any other response nothing
                                // is loaded, so the overlay stays up.
                                if (null != result && ((Result) result).isSuccess()) {
                                    String redirectUrl = (String) ((Result) result).getData();
                                    showWeb(redirectUrl);
                                }
                            }

                            public void onFailed(Parsing parsingType, String errorMsg) {
                                // A network or parsing failure falls back to the address passed in
                                // the intent.
                                showWeb(url);
                            }
                        });
                // The request is queued here and its answer arrives later through the listener
                // above, so getUrl returns before any page is shown.
                Downloader.getInstance(this).getNetData(request);
            } else {
                showWeb(url);
            }
        } catch (Exception e) {

            // An exception while building or queuing the request is only printed; neither showWeb
            // nor hideLoading runs on this path.
            e.printStackTrace();

        }
    }

    private void gotoMain() {
        Intent main = new Intent(this, HomeActivity.class);
        startActivity(main);
    }
}
