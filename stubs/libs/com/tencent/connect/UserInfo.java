// Stand-in for the QQ sign-in SDK (com.tencent.connect), written for this project from its callers:
// fetches the signed-in QQ account's profile ({"ret":0,"nickname","gender","figureurl",...}; a non-zero
// "ret" with "msg" is a refusal) from https://graph.qq.example/user/get_user_info through OkHttpUtils
// (so an installed client's redirect applies).
package com.tencent.connect;

import android.content.Context;
import android.net.Uri;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

public class UserInfo {

    private static final String USER_INFO_URL = "https://graph.qq.example/user/get_user_info";
    private static final int ERROR_REQUEST = -1;

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** Calls listener.onComplete(JSONObject) with the profile, or onError, on the main thread. */
    public void getUserInfo(final IUiListener listener) {
        String url = USER_INFO_URL
                + "?access_token=" + Uri.encode(token.getAccessToken())
                + "&openid=" + Uri.encode(token.getOpenId())
                + "&app_id=" + Uri.encode(token.getAppId());
        OkHttpUtils.get().url(url).build().execute(new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                return new JSONObject(response.body().string());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onError(new UiError(ERROR_REQUEST, "获取QQ用户信息失败", String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                int ret = response.optInt("ret", 0);
                if (ret != 0) {
                    listener.onError(new UiError(ret, response.optString("msg"), response.toString()));
                } else {
                    listener.onComplete(response);
                }
            }
        });
    }
}
