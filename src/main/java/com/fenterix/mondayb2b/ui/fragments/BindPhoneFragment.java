/*
 * Lets the user bind a mobile number to the current session's account. Tapping the send button
 * POSTs the trimmed phone number to an SMS endpoint, and a successful reply starts a 60-second
 * countdown that blocks resending. The next button POSTs the phone number, the SMS code and an
 * optional invite code. On success it posts an event on EventBus, finishes the host activity and
 * opens MainActivity. Going back clears the stored token, the static Constants.accessToken and the
 * refresh token before finishing. Both requests read the shared infoToken field, which sendSms
 * replaces before it builds its URL.
 */
package com.fenterix.mondayb2b.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.fenterix.mondayb2b.ui.MainActivity;
import com.fenterix.mondayb2b.ui.WebActivity;
import com.fenterix.mondayb2b.utils.SPUtil;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class BindPhoneFragment extends BaseFragment {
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
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.et_invite)
    EditText etInvite;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    /**
     * Access token appended to both request URLs. onViewCreated loads it from the "Data_Token"
     * preferences, and every sendSms call overwrites it with Constants.accessToken, so once a code
     * has been requested, bindPhone sends that value.
     */
    private String infoToken;



    @Override
    protected int getInflateLayout() {
        return R.layout.bind_phone_fragment;
    }

    @Override
    protected void setUpView(View view) {
        tvTitle.setText("绑定手机号");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Views are bound only here, after the base class inflates the layout, so the @BindView
        // fields are null until onCreateView returns.
        ButterKnife.bind(this,rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SPUtil spUtil = new SPUtil(getActivity(),"Data_Token");
        // Falls back to an empty string when the "token" key is absent.
        infoToken = spUtil.getString("token","");
    }

    @OnClick(R.id.tv_send_sms)
    public void onViewClicked() {
        String phone = etPhone.getText().toString().trim();
        // The number is trimmed first, so input made only of spaces counts as empty and shows the
        // prompt instead of sending.
        if (!TextUtils.isEmpty(phone)) {
            sendSms(phone);
        } else {
            showMsgToast("请输入手机号");
        }
    }

    private void sendSms(String phone) {
        infoToken = Constants.accessToken;
        // The phone number goes through Uri.encode so characters such as '+' or spaces stay inside
        // the query parameter; the token is appended as it is.
        String url = "https://api.shop.example/sms/bind/mobile?mobile=" + Uri.encode(phone)
                + "&access_token=" + infoToken;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "*/*");

        // The anonymous subclass keeps the generic type, so ObjectCallBack can deserialize the
        // body into ModelBeen.
        TypeToken<ModelBeen> typeToken = new TypeToken<ModelBeen>() {
        };
        OkHttpUtils
                .post()
                .url(url)
                .headers(headers)
                .build().execute(new ObjectCallBack<ModelBeen>(typeToken) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showMsgToast("发送失败！");
            }

            @Override
            public void onResponse(ModelBeen response, int id) {
                // A null response shows nothing. err_code 0 shows success and starts the
                // countdown, and any other code shows the server's err_msg.
                if (response != null) {
                    if (response.err_code == 0) {
                        showMsgToast("发送成功！");
                        restart();
                    } else {
                        showMsgToast(response.err_msg);
                    }
                }
            }
        });
    }

    private void bindPhone(String mobile, String captcha ,String invitation_code) {
        // All three values are URL-encoded. An empty invite code still sends the parameter, as
        // "invitation_code=".
        String url = "https://api.shop.example/member/mobile?mobile=" + Uri.encode(mobile)
                + "&captcha=" + Uri.encode(captcha) + "&invitation_code="+Uri.encode(invitation_code)
                + "&access_token=" + infoToken;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "*/*");

        TypeToken<ModelBeen> typeToken = new TypeToken<ModelBeen>() {
        };
        OkHttpUtils
                .post()
                .url(url)
                .headers(headers)
                .build().execute(new ObjectCallBack<ModelBeen>(typeToken) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showMsgToast("绑定失败!");
            }

            @Override
            public void onResponse(ModelBeen response, int id) {
                // The reply can arrive after the fragment is detached, when getActivity() returns
                // null; returning early avoids calling finish and building an Intent on a null
                // activity.
                if (getActivity() == null) return;
                if (response != null) {
                    if (response.err_code == 0) {
                        showMsgToast("绑定成功！");
                        // Posts the boxed integer 1100 to any EventBus subscriber before this
                        // activity finishes.
                        EventBus.getDefault().post(1100);
                        getActivity().finish();
                        Intent intent = new Intent(getActivity(),MainActivity.class);
                        startActivity(intent);
                    } else {
                        // Unlike sendSms, a non-zero err_code here shows a fixed failure message
                        // rather than the server's err_msg.
                        showMsgToast("绑定失败!");
                    }
                }
            }
        });
    }

    @OnClick({R.id.tv_next, R.id.ib_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                String phone = etPhone.getText().toString().trim();
                if(TextUtils.isEmpty(phone)){
                    showMsgToast("请输入手机号");
                    return;
                }
                String identifyingCode = etIdentifyingCode.getText().toString().trim();
                if(TextUtils.isEmpty(identifyingCode)) {
                    showMsgToast("请输入验证码");
                    return;
                }
                String inviteCode = etInvite.getText().toString().trim();
                // The invite code is optional; it reaches bindPhone as an empty string when left
                // blank.
                if(TextUtils.isEmpty(inviteCode)){
                    inviteCode = "";
                }
                bindPhone(phone,identifyingCode,inviteCode);
                break;
            case R.id.ib_back:
                // Leaving this screen drops the session everywhere it is kept (saved token, static
                // token, saved refresh token), so an account without a bound phone is not left
                // logged in.
                UserInfoUtil.saveToken(getContext(), "");
                Constants.accessToken = "";
                UserInfoUtil.saveReflushToken(getContext(), "");
                getActivity().finish();
                break;
        }
    }
    /**
     * Counts down 60000 ms with a tick every 1000 ms. The label uses integer division, so 59500 ms
     * left shows "59秒后可重发".
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

            tvSendSms.setText(millisUntilFinished / 1000 + "秒后可重发");
            // Clicks stay disabled for the whole countdown; only onFinish makes the button
            // clickable again and restores its label.
            tvSendSms.setClickable(false);
        }

        @Override
        public void onFinish() {

            tvSendSms.setEnabled(true);
            tvSendSms.setClickable(true);
            tvSendSms.setText("获取验证码");

        }
    };

    /**
     * Called after a successful SMS send to begin the resend lockout.
     */
    public void restart() {
        timer.start();
    }


    /**
     * CountDownTimer.cancel does not run onFinish, so after this the button keeps its last
     * countdown text and stays unclickable.
     */
    public void oncancel() {
        timer.cancel();
    }
    @OnClick(R.id.tv_agreement)
    public void onClick() {
        // Opens WebActivity with the relative value "agreement?" in the "beginUrl" extra.
        toWebView("agreement?");
    }

    private void toWebView(String param) {
        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.putExtra("beginUrl", param);
        startActivity(intent);
    }

}
