/*
 * Lets a signed-in user change their password. Three text fields are bound from the layout, and a
 * tap on the finish button reads and trims their text. queryData then posts that text, with the
 * stored access token, to the password endpoint. ObjectCallBack parses the reply into ModelBeen.
 * An err_code of 0 clears the saved and in-memory tokens and restarts at LoginActivity, while any
 * other code shows the server's err_msg. The top bar's left image simply closes the screen.
 */
package com.fenterix.mondayb2b.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.fenterix.mondayb2b.API.Constants;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.interfaces.ObjectCallBack;
import com.fenterix.mondayb2b.models.ModelBeen;
import com.fenterix.mondayb2b.ui.Activities.LoginActivity;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

public class CommitPassWord extends BaseActivity {
    @BindView(R.id.et_old_psw)
    EditText etOldPsw;
    @BindView(R.id.et_new_psd)
    EditText etNewPsd;
    @BindView(R.id.et_new_psd_again)
    EditText etNewPsdAgain;
    @BindView(R.id.bt_finish)
    Button btFinish;
    private TextView topbar_center;
    private ImageView topbar_left;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commitpsd);
        // Binding has to come after setContentView, because the bound views are looked up in the
        // layout just set. Until it runs, the three EditText fields and btFinish are null.
        ButterKnife.bind(this);
        topbar_center = (TextView) findViewById(R.id.topbar_title);
        topbar_center.setText("修改密码");
        topbar_left = (ImageView) findViewById(R.id.topbar_left);
        topbar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick(R.id.bt_finish)
    public void onClick() {
        // Each value is trimmed, so leading or trailing spaces never become part of the submitted
        // passwords.
        queryData(etOldPsw.getText().toString().trim(), etNewPsd.getText().toString().trim(), etNewPsdAgain.getText().toString().trim());
    }

    private void queryData(String origin, String password, String verify) {
        String url = "https://api.shop.example/password";
        HashMap<String, String> params = new HashMap<>();
        params.put("origin", origin);
        params.put("password", password);
        params.put("verify", verify);
        // The token travels as a form parameter next to the three password fields, not as a
        // header.
        params.put("access_token", UserInfoUtil.getInfoToken(getApplicationContext()));
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "*/*");
        // The anonymous subclass keeps the generic argument ModelBeen at runtime, so
        // ObjectCallBack knows which type to build from the response body.
        TypeToken<ModelBeen> typeToken = new TypeToken<ModelBeen>() {
        };

        OkHttpUtils.post()
                .headers(headers)
                .url(url)
                .params(params)
                .build()
                .execute(new ObjectCallBack<ModelBeen>(typeToken) {


                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure only shows a toast and leaves the typed fields in
                        // place, so the user can tap finish again.
                        showToast("网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(ModelBeen response, int id) {
                        if (response.err_code == 0) {
                            showToast("修改成功，请重新 登录");
                            // The persisted token and Constants.accessToken are both blanked, so
                            // neither copy of the old token stays set.
                            UserInfoUtil.saveToken(getApplicationContext(), "");
                            Constants.accessToken = "";
                            // Start login in a fresh task so the user has to sign in again
                            Intent loginIntent = new Intent();
                            loginIntent.setClass(CommitPassWord.this, LoginActivity.class);
                            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(loginIntent);
                            finish();
                        } else {
                            // Whatever message the server sends for a non-zero err_code is shown
                            // to the user as is.
                            showToast(response.err_msg);
                        }

                    }
                });

    }

}
