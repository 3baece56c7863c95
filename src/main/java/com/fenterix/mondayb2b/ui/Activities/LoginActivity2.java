/*
 * Signs a user in by mobile and password, or through QQ (with a WeChat request also offered), and
 * stores the access and refresh tokens the b2b server returns. Password login posts the form
 * straight to the login endpoint. QQ login comes back through onActivityResult into
 * BaseUiListener, which calls getUserInfo to fetch a profile, posts it to the oauth endpoint, then
 * calls queryCenter to choose between the bind-phone screen and the main screen. Both token paths
 * save to UserInfoUtil, Constants.accessToken and the Data_Token preferences. The activity stays
 * registered on EventBus from onCreate to onDestroy.
 */
package com.fenterix.mondayb2b.ui.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.fenterix.mondayb2b.API.Constants;
import com.fenterix.mondayb2b.B2bApplication;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.interfaces.ObjectCallBack;
import com.fenterix.mondayb2b.models.Ucenter;
import com.fenterix.mondayb2b.models.UserInfor;
import com.fenterix.mondayb2b.models.UserWX;
import com.fenterix.mondayb2b.ui.BaseActivity;
import com.fenterix.mondayb2b.ui.MainActivity;
import com.fenterix.mondayb2b.ui.fragments.ShoppingCartFragment;
import com.fenterix.mondayb2b.ui.NewBindPhoneActivity;
import com.fenterix.mondayb2b.utils.LogUtil;
import com.fenterix.mondayb2b.utils.SPUtil;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity2 extends BaseActivity {

    @BindView(R.id.iv_finish)
    ImageView ivFinish;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_psw)
    EditText etPsw;
    @BindView(R.id.tv_forget_psd)
    TextView tvForgetPsd;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    @BindView(R.id.tv_wx_login)
    TextView tvWxLogin;
    @BindView(R.id.tv_qq_login)
    TextView tvQqLogin;
    /**
     * WeChat API taken from B2bApplication and registered in onCreate; only the WeChat button uses
     * it.
     */
    private IWXAPI api;
    /**
     * Read from the launching intent; when true, a successful password login skips the two
     * EventBus posts.
     */
    private Boolean fromH5 = false;
    /**
     * Created at the end of onCreate and shared by the QQ button, onActivityResult and
     * BaseUiListener, which stores the openid and token on it.
     */
    private   Tencent mTencent;
    /**
     * Every posted object reaches this method on the main thread because it subscribes to Object,
     * but only a UserInfor.AuthorizationBean closes the screen; any other event, including the
     * ones this class posts itself, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object resp) {
        if (resp instanceof UserInfor.AuthorizationBean) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind looks the @BindView ids up in the content view, so it must come after
        // setContentView.
        setContentView(R.layout.login_fragment);
        ButterKnife.bind(this);
        api = B2bApplication.getApi();
        api.registerApp("WECHAT_APP_ID");
        EventBus.getDefault().register(this);
        fromH5 = getIntent().getBooleanExtra("fromH5", false);
        // An already logged-in user goes straight to MainActivity; the rest of onCreate still runs
        // after finish(), so mTencent is created anyway.
        if (UserInfoUtil.getIsLogin(this)) {//判读登陆状态
            Intent inten = new Intent(this, MainActivity.class);
            startActivity(inten);
            finish();
        }
        mTencent = Tencent.createInstance("QQ_APP_ID", this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate; without it EventBus would keep a reference to
        // the destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Validates the trimmed inputs, posts them as form fields and parses the reply into UserInfor.
     * A blank account or password only shows a toast and sends nothing, so the progress bar is
     * never shown in that case.
     */
    private void login() {
        String phone = etAccount.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
            showToast("请输入账号");
            return;
        }

        String pswd =  etPsw.getText().toString().trim();
        if (TextUtils.isEmpty(pswd)){
            showToast("请输入密码");
            return;
        }

        // Shown here and hidden in both callbacks below.
        progress.setVisibility(View.VISIBLE);

        String url = "https://api.b2b.example/login/password";

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "*/*");

        // The anonymous subclass keeps the generic type at runtime so ObjectCallBack can parse the
        // body into UserInfor.
        TypeToken<UserInfor> typeToken = new TypeToken<UserInfor>() {
        };

        OkHttpUtils
                .post().url(url)
                .addParams("mobile", phone)
                .addParams("password", pswd)
                .headers(headers)
                .build()
                .execute(new ObjectCallBack<UserInfor>(typeToken) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (progress != null)
                            progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(UserInfor response, int id) {

                        if (response != null) {

                            // err_code 0 means success; any other code shows the server's err_msg
                            // and leaves the screen open for another try.
                            if (response.getErr_code() == 0) {
                                showToast("登录成功");

                                // The access token is stored in three places, and the refresh
                                // token in two, so code that reads any of them sees the new login.
                                UserInfoUtil.saveToken(LoginActivity2.this, response.getAuthorization().getAccess_token());
                                Constants.accessToken = response.getAuthorization().getAccess_token();
                                UserInfoUtil.saveReflushToken(LoginActivity2.this, response.getAuthorization().getRefresh_token());

                                SPUtil spUtil = new SPUtil(LoginActivity2.this, "Data_Token");
                                spUtil.putString("access_token", response.getAuthorization().getAccess_token());
                                spUtil.putString("refresh_token", response.getAuthorization().getRefresh_token());

                                // The integer event 123 and the cart's REFLUSH_COUNT are posted
                                // only for normal launches, not when fromH5 is set.
                                if (!fromH5){
                                    EventBus.getDefault().post(123);
                                    EventBus.getDefault().post(ShoppingCartFragment.REFLUSH_COUNT);
                                }
                                finish();
                            } else {
                                showToast(response.getErr_msg());
                            }
                        }

                        // Runs after success, after failure and when the response is null, so the
                        // spinner is always cleared once a response arrives.
                        if (progress != null)
                            progress.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Every result is handed to Tencent whatever the requestCode; this is how the QQ login result
     * reaches BaseUiListener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        mTencent.handleLoginData(intent, new BaseUiListener());
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @OnClick({R.id.iv_finish, R.id.tv_login, R.id.tv_register, R.id.tv_forget_psd,R.id.tv_wx_login,R.id.tv_qq_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.tv_login:
                login();
                break;
            case R.id.tv_register:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_forget_psd:
                // The forgot-password button opens the same RegisterActivity as registration, told
                // apart only by the isForgetPSWD extra.
                Intent it = new Intent(this, RegisterActivity.class);
                it.putExtra("isForgetPSWD", true);
                startActivity(it);
                break;
            case R.id.tv_wx_login:

                // The auth request is sent only when the WeChat client is installed; otherwise the
                // user gets a toast and nothing is sent.
                if (api.isWXAppInstalled()) {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "none";
                    api.sendReq(req);
                }else {
                    showToast("您还未安装微信客户端");
                }

                break;
            case R.id.tv_qq_login:

                // Starts QQ login with the "all" scope; the result returns through
                // onActivityResult.
                mTencent.login(this,"all", new BaseUiListener());

                break;
        }

    }

    /**
     * Two chained requests: a GET to the WeChat sns/userinfo endpoint with the given token and
     * openid, then a POST of that profile to the b2b oauth endpoint. Errors in either step are
     * dropped silently and no progress bar is shown, so a failure leaves the screen unchanged.
     */
    private void getUserInfo(String token, final String openId) {
        final String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + token + "&openid=" + openId + "&lang=zh_CN";
        TypeToken<UserWX> typeToken = new TypeToken<UserWX>() {
        };
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new ObjectCallBack<UserWX>(typeToken) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(UserWX responsewx, int id) {
                        if (responsewx != null) {

                            Log.e("HQQ", " responsewx :" + responsewx.getNickname());

                            // Only the avatar URL and nickname are URI-encoded, since they can
                            // hold spaces, slashes or non-ASCII text; unionid and openid go in
                            // raw, alongside the fixed platform=2 value.
                            final String url = "https://api.b2b.example/login/oauth?oauth_id=" + responsewx.getUnionid() +
                                    "&open_id=" + responsewx.getOpenid() + "&platform=2&avatar=" + Uri.encode(responsewx.getHeadimgurl()) +
                                    "&nickname=" + Uri.encode(responsewx.getNickname());
                            HashMap<String, String> headers = new HashMap<>();
                            headers.put("Accept", "*/*");
                            LogUtil.printJ("url="+url);

                            TypeToken<UserInfor> typeToken = new TypeToken<UserInfor>() {
                            };

                            OkHttpUtils.post().url(url)
                                    .headers(headers)
                                    .build()
                                    .execute(new ObjectCallBack<UserInfor>(typeToken) {

                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                        }

                                        @Override
                                        public void onResponse(UserInfor response, int id) {

                                            if (response != null) {

                                                // Success stores the tokens exactly as password
                                                // login does, but instead of finishing here it hands
                                                // off to queryCenter.
                                                if (response.getErr_code() == 0) {
                                                    UserInfoUtil.saveToken(LoginActivity2.this, response.getAuthorization().getAccess_token());
                                                    Constants.accessToken = response.getAuthorization().getAccess_token();
                                                    Log.i("zzaacc", "onResponse: token saved");
                                                    UserInfoUtil.saveReflushToken(LoginActivity2.this, response.getAuthorization().getRefresh_token());

                                                    SPUtil spUtil = new SPUtil(LoginActivity2.this, "Data_Token");
                                                    spUtil.putString("access_token", response.getAuthorization().getAccess_token());
                                                    spUtil.putString("refresh_token", response.getAuthorization().getRefresh_token());
                                                    queryCenter();
                                                } else {
                                                    // A non-zero err_code shows the server's message; a
                                                    // null response does nothing at all.
                                                    Toast.makeText(LoginActivity2.this, response.getErr_msg(), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Called only after the oauth success path has saved the tokens, and reads the token back
     * through UserInfoUtil to query the user center. The reply decides where the user goes next.
     */
    private void queryCenter() {
        final String infoToken = UserInfoUtil.getInfoToken(getApplicationContext());
        final String url = "https://api.b2b.example/ucenter?access_token=" + infoToken;
        HashMap<String, String> heades = new HashMap<>();
        heades.put("Accept", "*/*");
        TypeToken<Ucenter> typeToken = new TypeToken<Ucenter>() {
        };
        LogUtil.printJ("url 2=https://api.b2b.example/ucenter");
        OkHttpUtils.get().url(url).headers(heades).build().execute(new ObjectCallBack<Ucenter>(typeToken) {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(Ucenter response, int id) {

                if (response != null) {

                    if (response.getErr_code() == 0) {
                        Ucenter.MemberBean bean = response.getMember();

                        String phone = bean.getMobile();

                        // no bound phone yet: go to the bind screen first
                        if (TextUtils.isEmpty(phone)){
                            Intent inten = new Intent(LoginActivity2.this, NewBindPhoneActivity.class);
                            // The bind screen receives the same token so it can act for this user.
                            inten.putExtra("token",infoToken);
                            startActivity(inten);
                        }else {
                            Intent inten = new Intent(LoginActivity2.this, MainActivity.class);
                            startActivity(inten);
                        }

                        // Finishes after either branch; a null response or a non-zero err_code
                        // leaves this screen open with no message.
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Written by BaseUiListener.onComplete and read by its nested profile listener; they start
     * empty, so a parse failure sends empty or earlier values to getUserInfo.
     */
    String access_token = "";
    String openidString = "";
    /**
     * Handles the QQ login result: stores the openid and token on mTencent, fetches the QQ
     * profile, and on success passes the saved token and openid to getUserInfo.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            Log.e("HQQ","response:: received");
            try {
                Log.v("----TAG--","-------------response received");
                openidString = ((JSONObject)response).getString("openid");
                access_token = ((JSONObject)response).getString("access_token");
                                // Setting these on mTencent is what lets getQQToken below build a
                                // UserInfo request for this account.
                                mTencent.setOpenId(openidString);
                                mTencent.setAccessToken(((JSONObject)response).getString("access_token"), ((JSONObject)response).getString("expires_in"));
                Log.v("TAG","-------------"+openidString);
            } catch(JSONException e) {
                e.printStackTrace();
                Log.e("HQQ","-------------"+e);
            }

            QQToken qqToken = mTencent.getQQToken();
            UserInfo info = new UserInfo(getApplicationContext(), qqToken);
            info.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(final Object o) {

                    try {
                        Log.e("HQQ"," o : "+o);
                        // If nickname or gender is missing, getString throws before getUserInfo is
                        // reached, so the login chain stops here.
                        Log.v("用户名", ((JSONObject)o).getString("nickname"));
                        Log.v("用户姓名", ((JSONObject)o).getString("gender"));
                        getUserInfo(access_token,  openidString);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(UiError uiError) {

                    Log.v("UserInfo","onError");
                }

                @Override
                public void onCancel() {
                    Log.v("UserInfo","onCancel");

                }
            });
        }
        @Override
        public void onError(UiError uiError) {
            // Login errors and cancellation are only logged; the user sees no message.
            Log.e("HQQ"," uiError : "+uiError.errorDetail);
        }
        @Override
        public void onCancel() {
            Log.e("HQQ"," onCancel : ");
        }
    }

}
