/*
 * Serves both account registration and password reset, chosen once in onCreate from the
 * "isForgetPSWD" intent extra. setUpView adjusts the labels for the mode, the SMS button sends a
 * code to the typed number and starts a 60-second countdown, and the submit button posts phone,
 * passwords and code to the register or reset endpoint. Each request shows the spinner before it
 * starts and hides it on error or response; a successful register or reset finishes the host
 * activity.
 */
package com.fenterix.mondayb2b.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.interfaces.ObjectCallBack;
import com.fenterix.mondayb2b.models.ModelBeen;
import com.fenterix.mondayb2b.ui.WebActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 忘记密码/注册界面
 * isForgetPSWD--true-忘记密码   false-注册
 */

public class RegisterFragment extends BaseFragment {


    @BindView(R.id.invite_ll)
    LinearLayout inviteLl;
    @BindView(R.id.topbar_left)
    ImageView topbarLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_send_sms)
    TextView tvSendSms;
    @BindView(R.id.et_psd)
    EditText etPsd;
    @BindView(R.id.et_psd_again)
    EditText etPsdAgain;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.et_sms)
    EditText etSms;
    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.et_invite_code)
    EditText etInviteCode;

    /**
     * Defaults to false, so an intent without the extra opens in registration mode.
     */
    private boolean isForgetPSWD = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isForgetPSWD = getActivity().getIntent().getBooleanExtra("isForgetPSWD", false);
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.register_fragment;
    }


    @Override
    protected void setUpView(View view) {
        topbarLeft.setImageResource(R.mipmap.registration_back);
        // In reset mode the agreement tip and invite-code row are hidden and the submit button
        // reads "确定"; registration mode keeps the layout's own labels.
        if (isForgetPSWD) {
            tvTitle.setText("忘记密码");
            tvTip.setVisibility(View.GONE);
            tvRegister.setText("确定");
            inviteLl.setVisibility(View.GONE);
        }
        // The tip is built from two coloured font spans, the second being the agreement title;
        // tapping it opens WebActivity.
        tvTip.setText(Html.fromHtml("<font  color=#383838>点击注册，即表示您同意</font><font  color=#28d46d>《示例商城注册协议》</font>"));
        tvTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toWebView("agreement?");
            }
        });
    }

    private void toWebView(String param) {
        Intent intent = new Intent(getContext(), WebActivity.class);
        // The page is passed as a bare string under "beginUrl" for WebActivity to load.
        intent.putExtra("beginUrl", param);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @OnClick(R.id.tv_register)
    public void onClick() {
        // All four inputs are trimmed, so a password typed with leading or trailing spaces is sent
        // without them.
        String phone = etPhone.getText().toString().trim();
        String sms = etSms.getText().toString().trim();
        String psd = etPsd.getText().toString().trim();
        String psdAgain = etPsdAgain.getText().toString().trim();
        // Only registration compares the two passwords here; reset mode sends both fields to the
        // server unchecked.
        if (isForgetPSWD)
            forgetPSWD(phone, psd, psdAgain, sms);
        else {
            if (!psd.equals(psdAgain)) {
                showMsgToast("您两次输入的密码不一致");
                return;
            }
            // Arguments map by position: psdAgain goes out as "verify" and the SMS code as
            // "captcha", e.g. inputs 1380000, abc, abc, 5521 post password=abc, verify=abc,
            // captcha=5521.
            register(phone, psd, psdAgain, sms);
        }


    }

    @OnClick(R.id.topbar_left)
    public void onClickFinish() {
        getActivity().finish();
    }

    @OnClick(R.id.tv_send_sms)
    public void onClickSMS() {
        String phone = etPhone.getText().toString().trim();
        // An empty number only shows a toast; any non-empty number sends the request and starts
        // the countdown at once, whether or not the send later succeeds.
        if (TextUtils.isEmpty(phone)) {
            showMsgToast("请输入手机号码");
        } else {
            if (isForgetPSWD)
                smsforgetPSWD(phone);
            else
                registerSMS(phone);
            restart();
        }
    }

    private void registerSMS(String phone) {
        loading.setVisibility(View.VISIBLE);
        // The number is passed through Uri.encode so characters such as + or spaces can't break
        // the query string.
        String url = "https://service.example/sms/register?" +
                "mobile=" + Uri.encode(phone);
        HashMap<String, String> heades = new HashMap<>();
        heades.put("Accept", "*/*");
        TypeToken<ModelBeen<Object>> typeToken = new TypeToken<ModelBeen<Object>>() {
        };
        OkHttpUtils.post().
                url(url)
                .params(heades)
                .build().execute(new ObjectCallBack<ModelBeen<Object>>(typeToken) {
            @Override
            public void onError(Call call, Exception e, int id) {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(ModelBeen<Object> response, int id) {
                // err_code 0 means the code was sent; otherwise the server's err_msg is shown.
                if (response.err_code == 0) {
                    showMsgToast("发送成功");
                } else {
                    showMsgToast(response.err_msg);
                }
                loading.setVisibility(View.GONE);
            }
        });
    }

    private void register(String mobile, String password, String verify, String captcha) {
        loading.setVisibility(View.VISIBLE);
        // The invite code is optional in the UI and is sent even when empty, as an empty
        // invitation_code value.
        String inviteCode = etInviteCode.getText().toString().trim();
        String url = "https://service.example/register?" +
                "mobile=" + Uri.encode(mobile) +
                "&invitation_code=" + Uri.encode(inviteCode);
        HashMap<String, String> heades = new HashMap<>();
        heades.put("Accept", "*/*");
        TypeToken<ModelBeen<Object>> typeToken = new TypeToken<ModelBeen<Object>>() {
        };
        OkHttpUtils.post().
                url(url)
                .params(heades)
                .addParams("password", password).addParams("verify", verify).addParams("captcha", captcha)
                .build().execute(new ObjectCallBack<ModelBeen<Object>>(typeToken) {
            @Override
            public void onError(Call call, Exception e, int id) {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(ModelBeen<Object> response, int id) {
                // A callback that arrives after the fragment has left its activity returns early,
                // before the toast and finish that would need the activity.
                if (getActivity() == null) return;
                if (response.err_code == 0) {
                    showMsgToast("注册成功，请登陆");
                    getActivity().finish();
                } else {
                    showMsgToast(response.err_msg);
                }
                loading.setVisibility(View.GONE);
            }
        });
    }

    private void forgetPSWD(String mobile, String password, String verify, String captcha) {
        loading.setVisibility(View.VISIBLE);
        // Reset takes the number in the query and the passwords and code as form parameters, the
        // same split as register.
        String url = "https://service.example/password/forgot?" +
                "mobile=" + Uri.encode(mobile);
        HashMap<String, String> heades = new HashMap<>();
        heades.put("Accept", "*/*");
        TypeToken<ModelBeen<Object>> typeToken = new TypeToken<ModelBeen<Object>>() {
        };
        OkHttpUtils.post().
                url(url)
                .params(heades)
                .addParams("password", password).addParams("verify", verify).addParams("captcha", captcha)
                .build().execute(new ObjectCallBack<ModelBeen<Object>>(typeToken) {
            @Override
            public void onError(Call call, Exception e, int id) {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(ModelBeen<Object> response, int id) {
                if (getActivity() == null) return;
                if (response.err_code == 0) {
                    showMsgToast("密码修改成功，请登陆！");
                    getActivity().finish();
                } else {
                    showMsgToast(response.err_msg);
                }
                loading.setVisibility(View.GONE);
            }
        });
    }

    private void smsforgetPSWD(String phone) {
        loading.setVisibility(View.VISIBLE);
        // Unlike registerSMS this request also sends type=3 in the query, and it parses the
        // response as a raw ModelBeen.
        String url = "https://service.example/sms/forgot/password?" +
                "type=3" +
                "&mobile=" + Uri.encode(phone);
        HashMap<String, String> heades = new HashMap<>();
        heades.put("Accept", "*/*");
        TypeToken<ModelBeen> typeToken = new TypeToken<ModelBeen>() {
        };
        OkHttpUtils.post().
                url(url)
                .params(heades)
                .build().execute(new ObjectCallBack<ModelBeen>(typeToken) {
            @Override
            public void onError(Call call, Exception e, int id) {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(ModelBeen response, int id) {
                if (response.err_code == 0) {
                    showMsgToast("发送成功");
                } else {
                    showMsgToast(response.err_msg);
                }
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Counts down 60 000 ms, ticking every 1 000 ms; the field is built with the fragment, and it
     * first touches tvSendSms from restart, which runs from a click on a bound view.
     */
    private CountDownTimer timer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the seconds, e.g. 42 350 ms left shows 42; the button is
            // made unclickable on every tick, so repeated taps can't start more sends.
            tvSendSms.setText(millisUntilFinished / 1000 + "秒后可重发");
            tvSendSms.setClickable(false);
        }

        @Override
        public void onFinish() {
            // Restores the button's label and clickability once the 60 seconds have run out.
            tvSendSms.setEnabled(true);
            tvSendSms.setClickable(true);
            tvSendSms.setText("获取验证码");

        }
    };


    public void restart() {
        timer.start();
    }

    /**
     * CountDownTimer.cancel does not call onFinish, so after a cancel the button keeps its last
     * countdown label and stays unclickable until restart runs again.
     */
    public void oncancel() {
        timer.cancel();
    }
}
