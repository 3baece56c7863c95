package com.fenterix.mondayb2b;

import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Keeps the WeChat API object used by the login screens and WXEntryActivity.
 */
public class B2bApplication extends Application {
    private static IWXAPI api;

    @Override
    public void onCreate() {
        super.onCreate();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
    }

    public static IWXAPI getApi() {
        return api;
    }
}
