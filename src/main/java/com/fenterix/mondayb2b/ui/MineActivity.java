/*
 * Shows the signed-in user's account summary (name, avatar, unread message count, balance,
 * coupons, commission and loan totals) and routes taps to detail screens or to WebActivity pages.
 * queryCenter fetches that summary over HTTP and fills the views; it runs in onCreate, on
 * pull-down refresh, on EventBus code 123, and when a result with request code 12345 arrives.
 * toWebView and onClickLL start screens through the parent activity with that code when one
 * exists, and onTabActivityResult routes forwarded results into onActivityResult so the summary
 * reloads on return. EventBus registration in onCreate is paired with unregistration in onDestroy.
 */
package com.fenterix.mondayb2b.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.fenterix.mondayb2b.API.Constants;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.interfaces.ObjectCallBack;
import com.fenterix.mondayb2b.models.Ucenter;
import com.fenterix.mondayb2b.models.UserInfor;
import com.fenterix.mondayb2b.ui.Activities.AddressActivity;
import com.fenterix.mondayb2b.ui.Activities.MineCollectActivity;
import com.fenterix.mondayb2b.utils.DisplayUtil;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.fenterix.mondayb2b.widget.GlideCircleTransform;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import www.library.PullToRefreshBase;
import www.library.PullToRefreshScrollView;

/**
 * Implements OnTabActivityResultListener so a hosting MainActivity can hand back results that were
 * started through getParent().
 */
public class MineActivity extends BaseActivity implements View.OnClickListener,
        MainActivity.OnTabActivityResultListener {
    @BindView(R.id.ll_delivery)
    LinearLayout llDelivery;
    @BindView(R.id.ll_verify)
    LinearLayout llVerify;
    @BindView(R.id.scrollView)
    PullToRefreshScrollView scrollView;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_count)
    TextView tvMessageCount;
    @BindView(R.id.my_address)
    LinearLayout myAddress;
    @BindView(R.id.my_money)
    TextView myMoney;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.tv_coupon)
    TextView tvCoupon;
    @BindView(R.id.tv_commission)
    TextView tvCommission;
    @BindView(R.id.tv_loan)
    TextView tvLoan;
    @BindView(R.id.ll_pay)
    LinearLayout llPay;
    @BindView(R.id.ll_send)
    LinearLayout llSend;
    @BindView(R.id.ll_appraise)
    LinearLayout llAppraise;
    /**
     * These views are looked up by hand in initview rather than bound, so they are null until
     * initview has run.
     */
    private ImageView my_protrait;
    private ImageView my_setting;
    private LinearLayout my_collect, my_question, my_loan, my_prizes, my_address, my_voucher, my_leftmoney,
            my_earnings, my_share, my_phone;
    /**
     * Built once in onCreate and reused by the my_question handler; extras put on it stay on the
     * same Intent across clicks.
     */
    private Intent webintent;
    private RelativeLayout my_message;

    /**
     * Subscribes to Object, so every posted event type arrives here; only Integer codes and
     * UserInfor.AuthorizationBean are acted on, and anything else is ignored. MAIN delivery keeps
     * the view updates on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object resp) {
        if (resp instanceof Integer) {
            Integer code = (Integer) resp;
            Log.e("DEV", "onMessageEvent ");
            // Code 123 reloads the summary from the server.
            if (code == 123) {
                queryCenter();
            } else if (code == 124) {
                //退出登陆，置空数据
                tvName.setText("");
                // Code 124 resets every summary field to empty or zero and hides the message
                // badge, without a network call.
                tvMessageCount.setVisibility(View.GONE);
                tvBalance.setText(String.valueOf(0));
                tvCoupon.setText(String.valueOf(0));
                tvCommission.setText(String.valueOf(0));
                tvLoan.setText(String.valueOf(0));
                my_protrait.setBackgroundResource(R.drawable.my_portrait);

            } else if (code == 1001) {
                // Code 1001 closes this screen, as does an AuthorizationBean event below.
                finish();
            }
        } else if (resp instanceof UserInfor.AuthorizationBean) {
            finish();
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        // Binding must come before initview and queryCenter, because both use bound fields such as
        // tvName and scrollView, which would still be null otherwise.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // WebActivity is the target for every web page opened from this screen.
        webintent = new Intent(this, WebActivity.class);
        initview();
        // First load of the summary; later loads come from refresh, events or returning results.
        queryCenter();



    }

    //初始化相关控件
    private void initview() {
        my_prizes = (LinearLayout) findViewById(R.id.my_prizes);//我的奖券
        my_prizes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the relative page key "lotterylist?" as the beginUrl extra; toWebView
                // routes it through the parent when there is one.
                toWebView("lotterylist?");
            }
        });
        my_protrait = (ImageView) findViewById(R.id.my_protrait);
        my_protrait.setOnClickListener(this);
        my_setting = (ImageView) findViewById(R.id.my_setting);
        my_setting.setOnClickListener(this);
        my_leftmoney = (LinearLayout) findViewById(R.id.my_leftmoney);//我的余额
        my_leftmoney.setOnClickListener(this);
        my_voucher = (LinearLayout) findViewById(R.id.my_voucher);//我的优惠券
        my_voucher.setOnClickListener(this);
        my_earnings = (LinearLayout) findViewById(R.id.my_earnings);//我的收益
        my_earnings.setOnClickListener(this);
        my_loan = (LinearLayout) findViewById(R.id.my_loan);//贷款明细
        my_loan.setOnClickListener(this);
        my_collect = (LinearLayout) findViewById(R.id.my_collect);//我的收藏
        my_collect.setOnClickListener(this);
        tvName.setOnClickListener(this);
        findViewById(R.id.my_question).setOnClickListener(  new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike toWebView, this puts an absolute URL on the shared webintent and starts
                // it through the parent with no request code, so no summary reload follows.
                webintent.putExtra("beginUrl", "http://demo.web.example/#/address");

                getParent().startActivity(webintent);
            }
        });
        findViewById(R.id.my_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toWebView("share?");
            }
        });
        findViewById(R.id.my_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toWebView("service?");
            }
        });
        findViewById(R.id.my_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toWebView("myask?");
            }
        });
        findViewById(R.id.my_order_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the order list with no index extra, unlike onClickLL, which always sets
                // one.
                startActivity(new Intent(MineActivity.this, MyOrderActivity.class));
            }
        });

        my_message = (RelativeLayout) findViewById(R.id.my_message);//消息
        my_message.setOnClickListener(this);//消息
        // Starts a fling with an initial velocity of 600 on the inner scroll view during setup.
        scrollView.getRefreshableView().fling(600);
        scrollView.getRefreshableView().setSmoothScrollingEnabled(true);
        // Only pull-down reloads; pull-up does nothing. The spinner is ended by onRefreshComplete
        // in both queryCenter callbacks.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                queryCenter();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each check compares view identity against the fields set in initview; the portrait and
        // the name text both open the profile detail screen.
        if (view == my_protrait || view == tvName) {
            startActivity(new Intent(this, MineDetailActivity.class));
        }
        if (view == my_setting) {
            startActivity(new Intent(this, SettingActivity.class));
        }
        if (view == my_leftmoney) {
            // The money, loan, coupon and earnings rows all go through toWebView, so returning
            // from those pages reloads the summary.
            toWebView("mypocket?");

        }
        if (view == my_loan) {//贷款明细
            toWebView("loanslist?");
        }
        if (view == my_voucher) {//优惠券
            toWebView("coupon?");
        }
        if (view == my_earnings) {//我的收益
            toWebView("benefitdetail?");
        }
        if (view == my_collect) {//我的收藏
            // Started directly with no request code, so returning from collections does not reload
            // the summary.
            Intent intent = new Intent(getBaseContext(), MineCollectActivity.class);

            startActivity(intent);
        }
        if (view == my_message) { //消息管理
            Intent intent = new Intent(getBaseContext(), MessageNoticeActivity.class);

            startActivity(intent);
        }
    }

    /**
     * 个人中心数据
     */
    private void queryCenter() {
        // Prefers the in-memory token and falls back to the stored one from UserInfoUtil only when
        // the first is null or empty.
        String accessToken = Constants.accessToken;
        if (TextUtils.isEmpty(accessToken)) {

            accessToken = UserInfoUtil.getInfoToken(getApplicationContext());
        }
        // The token is appended to the query string as is, without encoding.
        String url = "https://api.mall.example/ucenter?access_token=" + accessToken;
        HashMap<String, String> heades = new HashMap<>();
        heades.put("Accept", "*/*");

        TypeToken<Ucenter> typeToken = new TypeToken<Ucenter>() {
        };
        // The callback receives the parsed Ucenter response; both callbacks touch views, so each
        // checks scrollView first.
        OkHttpUtils.get()
                .url(url)
                .headers(heades)
                .build()
                .execute(new ObjectCallBack<Ucenter>(typeToken) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Ends the pull-to-refresh indicator on failure too; otherwise the spinner
                        // would stay after a network error.
                        if (scrollView != null)
                            scrollView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(Ucenter response, int id) {
                        try {
                            if (response != null) {
                                // An err_code of 0 fills the views, the two token-timeout codes
                                // send the user to login, and any other code shows err_msg as a
                                // toast.
                                if (response.getErr_code() == 0) {
                                    Ucenter.MemberBean bean = response.getMember();
                                    tvName.setText(bean.getNickname());//修改用户名
                                    int message_count = response.getMessage_count();
                                    // A count of 0 hides the badge; any other value shows it, for
                                    // example 3 shows "3".
                                    if (message_count == 0) {
                                        tvMessageCount.setVisibility(View.GONE);
                                    } else {
                                        tvMessageCount.setVisibility(View.VISIBLE);
                                        tvMessageCount.setText(String.valueOf(response.getMessage_count()));//消息数量
                                    }

                                    // Balance, commission and loan are doubles formatted through
                                    // DisplayUtil.double2String; the coupon count is printed as
                                    // is.
                                    tvBalance.setText(DisplayUtil.double2String(response.getMember().getBalance())); //余额
                                    tvCoupon.setText(String.valueOf(response.getCoupon_count()));
                                    tvCommission.setText(DisplayUtil.double2String(response.getTotal_commission()));
                                    tvLoan.setText(DisplayUtil.double2String(response.getTotal_loan()));
                                    // Loads the avatar cropped to a circle, falling back to the
                                    // default portrait drawable if loading fails.
                                    Glide.with(MineActivity.this)
                                            .load(bean.getAvatar())
                                            .transform(new GlideCircleTransform(MineActivity.this))
                                            .error(R.drawable.my_portrait)
                                            .into(my_protrait);
                                } else if (response.getErr_code() == UserInfoUtil.TOKEN_OUT_TIME || response.getErr_code() == UserInfoUtil.TOKEN_OUT_TIME_ERROR) {
                                    UserInfoUtil.intoLogin(MineActivity.this);
                                } else {
                                    showToast(response.getErr_msg());
                                }

                            }

                        } catch (Throwable e) {

                        }
                        // Runs after the try whether or not the body threw, so the refresh
                        // indicator always ends on a response.
                        if (scrollView != null)
                            scrollView.onRefreshComplete();
                    }
                });
    }

    /**
     * Wired through MineActivity_ViewBinding with a debouncing listener rather than in initview.
     */
    @OnClick(R.id.my_address)
    public void onClick() {
        Intent intent = new Intent(this, AddressActivity.class);
        startActivity(intent);
    }

    @OnClick({R.id.ll_pay, R.id.ll_send, R.id.ll_delivery, R.id.ll_appraise, R.id.ll_verify})
    public void onClickLL(View view) {
        Intent intent = new Intent(getBaseContext(), MyOrderActivity.class);
        // Maps the tapped row to a tab index for MyOrderActivity: pay 1, send 2, delivery 3,
        // appraise 4, verify 5. Tapping ll_send, for example, opens it with index 2.
        switch (view.getId()) {
            case R.id.ll_pay:
                intent.putExtra("index", 1);
                break;
            case R.id.ll_send:
                intent.putExtra("index", 2);

                break;
            case R.id.ll_delivery:
                intent.putExtra("index", 3);

                break;
            case R.id.ll_appraise:
                intent.putExtra("index", 4);

                break;
            case R.id.ll_verify:
                intent.putExtra("index", 5);

                break;
        }
        // Inside a tab host, the parent starts the activity with 12345, so the result goes to the
        // parent, which can forward it through onTabActivityResult. Standalone, there is no
        // request code and no reload.
        if (getParent() != null) {
            getParent().startActivityForResult(intent, 12345);
        } else {
            startActivity(intent);
        }
    }

    /**
     * The param is passed as the beginUrl extra unchanged, for example "coupon?".
     */
    private void toWebView(String param) {
        Intent intent = new Intent(getBaseContext(), WebActivity.class);
        intent.putExtra("beginUrl", param);

        if (getParent() != null) {
            getParent().startActivityForResult(intent, 12345);
        } else {
            startActivity(intent);
        }
    }

    @OnClick(R.id.ll_verify)
    public void onViewClicked() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 12345, the code used by toWebView and onClickLL, triggers a reload;
        // other codes are ignored.
        switch (requestCode) {
            case 12345:
                queryCenter();
                break;
        }
    }

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards to onActivityResult so results delivered to the host follow the same 12345
        // reload rule.
        onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        // Unregistering here ends event delivery to a destroyed activity whose views are no longer
        // usable.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling super.
        finish();
    }

}
