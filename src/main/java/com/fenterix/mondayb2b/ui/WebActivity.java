/*
 * Hosts the H5 app in a WebView and opens native screens for it through JsBridge. loadPage builds
 * the address from beginUrl and records the token it used in loadedToken. The page is loaded again
 * on EventBus event 123, or when a native screen returns while the stored token no longer matches
 * loadedToken. Native screens go through startNative, so their results reach onActivityResult both
 * standalone and as a MainActivity tab.
 */
package com.fenterix.mondayb2b.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.ui.Activities.EditOrderFormActivity;
import com.fenterix.mondayb2b.ui.Activities.LoginActivity;
import com.fenterix.mondayb2b.ui.Activities.ShoppingCartActivity;
import com.fenterix.mondayb2b.ui.fragments.EditOrderFormFragment;
import com.fenterix.mondayb2b.utils.UserInfoUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows one page of the H5 app. Extra "beginUrl": a route of the H5 app ("questions?",
 * "productdetail?goods_id=..") or an absolute address; with "isbanner" it is a banner's address.
 * The page hands off to native screens through {@link JsBridge}, registered as "android".
 */
public class WebActivity extends BaseActivity implements MainActivity.OnTabActivityResultListener {
    private static final String H5_BASE = "http://demo.web.example/#/";
    /**
     * Every native screen opened for the page uses this code; onActivityResult does not check it.
     */
    private static final int REQUEST_H5 = 20;

    @BindView(R.id.web_view)
    WebView webView;
    private String beginUrl;
    private boolean isBanner;
    /**
     * The token the current page was loaded with.
     */
    private String loadedToken;

    /**
     * Takes events of any type, so only the Integer 123 is acted on. Other posts, such as 124 from
     * logout or 125 and 126 from this class's own bridge, are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        if (event instanceof Integer && (Integer) event == 123) {// 登录后用新token重新加载
            loadPage();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so a reload on 123 only reaches live
        // pages.
        EventBus.getDefault().register(this);
        beginUrl = getIntent().getStringExtra("beginUrl");
        isBanner = getIntent().getBooleanExtra("isbanner", false);
        // JavaScript must be on for the page to call the "android" object. The plain WebViewClient
        // keeps link navigation inside this WebView instead of handing it to a browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new JsBridge(this), "android");
        loadPage();
    }

    private void loadPage() {
        // Saved before loading so that onActivityResult can tell whether the token changed since
        // this page got it.
        loadedToken = UserInfoUtil.getInfoToken(getApplicationContext());
        String url;
        // For example, beginUrl "productdetail?goods_id=8" becomes the base plus
        // "productdetail?goods_id=8&access_token=" and the token. A banner or an "http" address is
        // loaded trimmed and without a token; only this absolute form is trimmed.
        if (isBanner || beginUrl.startsWith("http")) {
            url = beginUrl.trim();
        } else {
            url = H5_BASE + beginUrl + "&access_token=" + loadedToken;
        }
        webView.loadUrl(url);
    }

    /**
     * A login from the page (fromH5) posts no 123: the page gets the new token when the login
     * screen gives back its result (as a tab, through MainActivity's onTabActivityResult).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A login that stored a new token reloads the page with it. A cancelled login, or any
        // screen that leaves the token as it was, causes no reload.
        if (!UserInfoUtil.getInfoToken(getApplicationContext()).equals(loadedToken)) {
            loadPage();
        }
    }

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
        // MainActivity calls this for results it receives as the parent, and it runs the same
        // token check.
        onActivityResult(requestCode, resultCode, data);
    }

    /**
     * As a tab of MainActivity, the result comes back through MainActivity, as in MineActivity.
     */
    private void startNative(Intent intent) {
        // getParent() is non-null when this runs embedded in MainActivity; the parent then starts
        // the screen so that it receives the result.
        if (getParent() != null) {
            getParent().startActivityForResult(intent, REQUEST_H5);
        } else {
            startActivityForResult(intent, REQUEST_H5);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * What the H5 page may ask of the app (window.android.xxx). Each call runs on the UI thread.
     */
    public static class JsBridge {
        private final WebActivity activity;

        /**
         * Private, so only WebActivity creates the bridge it registers.
         */
        private JsBridge(WebActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void login() {
            // Interface methods are called on a WebView background thread, so every method here
            // posts its work with runOnUiThread before touching the activity.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("fromH5", true);
                    activity.startNative(intent);
                }
            });
        }

        @JavascriptInterface
        public void openCart() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(activity, ShoppingCartActivity.class);
                    intent.putExtra("isShowBackKey", true);
                    activity.startNative(intent);
                }
            });
        }

        @JavascriptInterface
        public void buyNow(final String quickOrderJson) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(activity, EditOrderFormActivity.class);
                    // The page's JSON, in QuickOrder's shape, is passed on as an unparsed string
                    // under the fragment's key.
                    intent.putExtra(EditOrderFormFragment.KEY_QUICK_ORDER, quickOrderJson);
                    activity.startNative(intent);
                }
            });
        }

        @JavascriptInterface
        public void backKeyword(final String keyword) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("keyword", keyword);
                    // Result code 3 carries the keyword back to the screen that started this one,
                    // and then the page closes.
                    activity.setResult(3, intent);
                    activity.finish();
                }
            });
        }

        @JavascriptInterface
        public void backCoupon(final String couponJson) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("coupon", couponJson);
                    // The coupon goes back with RESULT_OK as its raw JSON string.
                    activity.setResult(RESULT_OK, intent);
                    activity.finish();
                }
            });
        }

        @JavascriptInterface
        public void showTabBar() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // showTabBar and hideTabBar only post 125 and 126; this class does nothing
                    // else with them.
                    EventBus.getDefault().post(125);
                }
            });
        }

        @JavascriptInterface
        public void hideTabBar() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(126);
                }
            });
        }

        @JavascriptInterface
        public void close() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Finishing without setResult returns RESULT_CANCELED to a caller waiting for
                    // a result.
                    activity.finish();
                }
            });
        }
    }
}
