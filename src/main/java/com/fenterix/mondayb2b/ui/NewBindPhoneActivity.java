/*
 * Binds a phone number to the signed-in account. The token is read from storage, or else taken
 * from the intent's "token" extra and saved. The user requests an SMS captcha, which starts a
 * 60-second resend countdown once the server accepts it. Then the phone, captcha and optional
 * invitation code are posted. On success it posts 1100 on EventBus, closes itself and opens
 * MainActivity. Backing out clears the stored tokens instead.
 */
package com.fenterix.mondayb2b.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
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
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class NewBindPhoneActivity extends BaseActivity {

    @BindView(R.id.ib_back)
    ImageView ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_identifying_code)
    EditText etIdentifyingCode;
    @BindView(R.id.tv_send_sms)
    TextView tvSendSms;
    @BindView(R.id.et_invite)
    EditText etInvite;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R.id.tv_next)
    TextView tvNext;
    /**
     * Sent as the access_token parameter in both the SMS and bind requests.
     */
    private String infoToken="";
    private String accessToken="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_phone_fragment);
        ButterKnife.bind(this);
        infoToken= UserInfoUtil.getInfoToken(getApplicationContext());
        accessToken= Constants.accessToken;
        // A stored token takes priority; the intent extra is used only when nothing is stored, and
        // it is saved so later reads find it.
        if(TextUtils.isEmpty(infoToken)){
            infoToken=getIntent().getStringExtra("token");
            if(!TextUtils.isEmpty(infoToken)){
                UserInfoUtil.saveToken(this,infoToken);
            }
        }
        tvTitle.setText("绑定手机号");
    }

    @OnClick({R.id.tv_next, R.id.ib_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                // Phone is checked before captcha, so only the first missing field is reported;
                // the invitation code is optional and is sent empty when blank.
                String phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                }
                String captcha = etIdentifyingCode.getText().toString().trim();
                if (TextUtils.isEmpty(captcha)) {
                    showToast("请输入验证码");
                    return;
                }
                String invitationCode = etInvite.getText().toString().trim();
                if (TextUtils.isEmpty(invitationCode)) {
                    invitationCode = "";
                }
                bindPhone(phone, captcha, invitationCode);
                break;
            case R.id.ib_back:
                // Leaving without binding clears the info token, the refresh token and the shared
                // Constants.accessToken, so the user ends up signed out.
                UserInfoUtil.saveToken(this, "");
                UserInfoUtil.saveReflushToken(this,"");
                Constants.accessToken="";
                finish();
                break;
        }
    }

    @OnClick(R.id.tv_send_sms)
    public void onViewClicked() {
        String phone = etPhone.getText().toString().trim();
        if (!TextUtils.isEmpty(phone)) {
            sms(phone);
        } else {
            showToast("请输入手机号");
        }
    }

    /**
     * 发送验证码
     *
     * @param phone
     */
    private void sms(String phone) {
        // The phone is URL-encoded; the token is appended as is.
        String url = "https://api.mall.example/sms/bind/mobile?mobile=" + Uri.encode(phone) + "&access_token="+infoToken;
        HashMap<String, String> heades = new HashMap<>();
        heades.put("Accept", "*/*");
        TypeToken<ModelBeen> typeToken = new TypeToken<ModelBeen>() {
        };
        OkHttpUtils.post().url(url).headers(heades).build().execute(new ObjectCallBack<ModelBeen>(typeToken) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("发送失败！");
            }

            @Override
            public void onResponse(ModelBeen response, int id) {
                if (response != null) {
                    if (response.err_code == 0) {
                        showToast("发送成功！");
                        // The countdown starts only after err_code 0; on a network error, a server
                        // error or a null response, the send button stays usable.
                        restart();
                    } else {
                        showToast(response.err_msg);
                    }
                }
            }
        });
    }

    /**
     * captcha 验证码
     * invitation_code 邀请码
     */
    private void bindPhone(String phone, String captcha, String invitation_code) {
        String url = "https://api.mall.example/member/mobile?mobile=" + Uri.encode(phone) + "&captcha=" + Uri.encode(captcha) + "&invitation_code=" + Uri.encode(invitation_code)+ "&access_token="+infoToken;
        HashMap<String, String> heades = new HashMap<>();
        heades.put("Accept", "*/*");
        TypeToken<ModelBeen> typeToken = new TypeToken<ModelBeen>() {
        };
        OkHttpUtils.post().url(url).headers(heades).build().execute(new ObjectCallBack<ModelBeen>(typeToken) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("绑定失败!");
            }

            @Override
            public void onResponse(ModelBeen response, int id) {
                if (response != null) {
                    if (response.err_code == 0) {
                        showToast("绑定成功！");
                        // Broadcasts the integer 1100 on the default EventBus before this screen
                        // finishes and MainActivity is started.
                        EventBus.getDefault().post(1100);
                        finish();
                        Intent intent = new Intent(NewBindPhoneActivity.this, MainActivity.class);
                        startActivity(intent);
                    } else {
                        // Unlike sms, a nonzero err_code shows a fixed failure message rather than
                        // the server's err_msg.
                        showToast("绑定失败!");
                    }
                }
            }
        });
    }

    /**
     * Counts down 60000 ms in 1000 ms ticks; for example, with 45000 ms left the button reads
     * "45秒后可重发".
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tvSendSms.setText(millisUntilFinished / 1000 + "秒后可重发");
            // Blocking clicks on the send button during the countdown prevents repeat sends until
            // onFinish makes it clickable again.
            tvSendSms.setClickable(false);
        }

        @Override
        public void onFinish() {
            tvSendSms.setEnabled(true);
            tvSendSms.setClickable(true);
            tvSendSms.setText("获取验证码");
        }
    };

    public void restart() {
        timer.start();
    }

    public void oncancel() {
        timer.cancel();
    }


    @OnClick(R.id.tv_agreement)
    public void onClick() {
        // Opens the relative "agreement?" path in WebActivity with a plain startActivity, so no
        // result comes back.
        toWebView("agreement?");
    }

    private void toWebView(String param) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("beginUrl", param);
        startActivity(intent);
    }
}
