// Stand-in for the QQ sign-in SDK (com.tencent.tauth), written for this project from its callers.
// There is no QQ app on this host, so login() starts nothing. The QQ app's answer is read from the
// result intent as this stand-in defines it: the String extra "qq_result" holding the JSON
// {"openid":..,"access_token":..,"expires_in":..}, or the extra "qq_action" = "cancel".
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static final String KEY_RESPONSE = "qq_result";
    public static final String KEY_ACTION = "qq_action";
    public static final String ACTION_CANCEL = "cancel";

    private static final int HANDLED = 0;
    private static final int NOT_HANDLED = -1;
    private static final int ERROR_BAD_RESPONSE = -4;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** No QQ app can be started here: nothing happens and 0 is returned. */
    public int login(Activity activity, String scope, IUiListener listener) {
        return 0;
    }

    /**
     * Reports the sign-in result carried by the intent: onComplete(JSONObject) for a response,
     * onError for a response that is not JSON, onCancel for a cancel or no response at all.
     * Returns 0 when a response was handed over, -1 otherwise.
     */
    public int handleLoginData(Intent data, IUiListener listener) {
        String response = data != null ? data.getStringExtra(KEY_RESPONSE) : null;
        if (response == null || (data != null && ACTION_CANCEL.equals(data.getStringExtra(KEY_ACTION)))) {
            listener.onCancel();
            return NOT_HANDLED;
        }
        JSONObject json;
        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            listener.onError(new UiError(ERROR_BAD_RESPONSE, "无法解析QQ登录结果", response));
            return NOT_HANDLED;
        }
        listener.onComplete(json);
        return HANDLED;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken);
    }

    public QQToken getQQToken() {
        return token;
    }
}
