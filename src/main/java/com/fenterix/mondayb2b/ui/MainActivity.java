/*
 * Hosts five pages as embedded activities inside a TabHost managed by a LocalActivityManager. A
 * row of five radio buttons serves as the tab bar. onCreate binds views, registers for EventBus
 * events, builds the tabs from intents and posts the push registration id to the server. It then
 * wires each button to switch tabs by tag and re-check the buttons through setSelector. The
 * lifecycle overrides forward resume, pause, stop and destroy to the manager. Posted events show
 * or hide the tab bar or update the cart badge, and activity results are passed on to the question
 * and mine pages.
 */
package com.fenterix.mondayb2b.ui;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.interfaces.ObjectCallBack;
import com.fenterix.mondayb2b.models.ModelBeen;
import com.fenterix.mondayb2b.models.ShoppingCartMessage;
import com.fenterix.mondayb2b.ui.Activities.ShoppingCartActivity;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Owns the embedded tab activities, which follow the host's lifecycle only through the
     * dispatch calls made in the lifecycle overrides.
     */
    private LocalActivityManager groupActivity;
    private TabHost tabHost;

    private Intent moneyIntent;
    private Intent questionIntent;
    private Intent classfiyIntent;
    private Intent shopIntent;
    private Intent mineIntent;
    /**
     * The five buttons in tab order; setSelector walks this list so that exactly one stays
     * checked.
     */
    private List<RadioButton> radioButtons;

    @BindView(R.id.radio_button_money)
    RadioButton radioButtonMoney;
    @BindView(R.id.radio_button_question)
    RadioButton radioButtonQuestion;
    @BindView(R.id.radio_button_classfiy)
    RadioButton radioButtonClassfiy;
    @BindView(R.id.radio_button_shop)
    RadioButton radioButtonShop;
    @BindView(R.id.radio_button_mine)
    RadioButton radioButtonMine;
    /**
     * A LinearLayout, not a RadioGroup, so the buttons do not uncheck each other on their own;
     * setSelector does that by hand.
     */
    @BindView(R.id.tab_radiogroup)
    LinearLayout tabRadiogroup;
    @BindView(R.id.tv_shop_count)
    TextView tvShopCount;

    /**
     * Receives every posted object on the main thread. Integer 125 shows the tab bar, 126 hides
     * it, and other integers are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        if (event instanceof Integer) {
            int type = (int) event;
            if (type == 125) {// 显示
                tabRadiogroup.setVisibility(View.VISIBLE);
            } else if (type == 126) {//隐藏
                tabRadiogroup.setVisibility(View.GONE);
            }
        } else if (event instanceof ShoppingCartMessage) {
            ShoppingCartMessage message = (ShoppingCartMessage) event;
            int count = message.count;
            // For example, a count of 5 shows "5", 99 shows "99" and 150 shows "99+". A count of 0
            // or below hides the badge.
            if (count > 0) {
                tvShopCount.setText(String.valueOf(count));
                tvShopCount.setVisibility(View.VISIBLE);
                if (count > 99){
                    // Overwrites the exact count set just above, so the badge never grows past
                    // three characters.
                    tvShopCount.setText(String.valueOf(99) + "+");
                }
            } else {
                tvShopCount.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before the radioButtons list is filled, since binding is what makes those
        // fields non-null.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        tabHost = (TabHost) findViewById(R.id.my_tabhost);
        // Passing true puts the manager in single mode, keeping at most one embedded activity
        // resumed. dispatchCreate hands it any saved state, and tabHost.setup must get the manager
        // before tabs with intent content are added.
        groupActivity = new LocalActivityManager(this, true);
        groupActivity.dispatchCreate(savedInstanceState);
        tabHost.setup(groupActivity);
        radioButtons = new ArrayList<>();
        radioButtons.add(radioButtonMoney);
        radioButtons.add(radioButtonQuestion);
        radioButtons.add(radioButtonClassfiy);
        radioButtons.add(radioButtonShop);
        radioButtons.add(radioButtonMine);
        // initIntent has to come before addSpec, because the tab specs take these intents as their
        // content.
        initIntent();
        addSpec();
        configureTabInfo(R.drawable.tab_icon1, radioButtonMoney);  //现金帐
        configureTabInfo(R.drawable.tab_icon2, radioButtonQuestion);//任务
        configureTabInfo(R.drawable.tab_icon3, radioButtonClassfiy); //分类
        configureTabInfo(R.drawable.tab_icon4, radioButtonShop);// 购物车
        configureTabInfo(R.drawable.tab_icon5, radioButtonMine);// 我的

        // The registration id and the user's access token are sent as query parameters. The
        // response and any error reach callbacks with empty bodies.
        String registration_id = JPushInterface.getRegistrationID(this);
        Log.e("HQQ", " registration_id :" + registration_id);
        String req_jpush = "https://api.shop.example/member/token/jpush?registration_id="
                + registration_id + "&access_token=" + UserInfoUtil.getInfoToken(this.getApplicationContext());
        TypeToken<ModelBeen> typeToken = new TypeToken<ModelBeen>() {
        };
        OkHttpUtils.post().url(req_jpush).build().execute(new ObjectCallBack<ModelBeen>(typeToken) {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(ModelBeen response, int id) {

            }
        });
        // Each click switches to the tab by tag and then calls setSelector. Without that call the
        // previously checked button would stay checked too.
        radioButtonMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabHost.setCurrentTabByTag("tab_money");
                setSelector(v.getId());
            }
        });
        radioButtonQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabHost.setCurrentTabByTag("tab_question");
                setSelector(v.getId());
            }
        });
        radioButtonClassfiy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabHost.setCurrentTabByTag("tab_classfiy");
                setSelector(v.getId());
            }
        });
        radioButtonShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabHost.setCurrentTabByTag("tab_shop");
                setSelector(v.getId());
            }
        });
        radioButtonMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabHost.setCurrentTabByTag("tab_mine");
                setSelector(v.getId());
            }
        });


    }

    /**
     * The question tab opens the web page with a "beginUrl" extra. The question, shop and mine
     * intents carry FLAG_ACTIVITY_CLEAR_TOP.
     */
    private void initIntent() {
        moneyIntent = new Intent(this, HomeActivity.class);
        questionIntent = new Intent(this, WebActivity.class);
        questionIntent.putExtra("beginUrl", "questions?");
        questionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        classfiyIntent = new Intent(this, ClassifyActivity.class);
        shopIntent = new Intent(this, ShoppingCartActivity.class);
        shopIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mineIntent = new Intent(this, MineActivity.class);
        mineIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * These tags must match the strings used in the click handlers, onCheckedChanged, onResume and
     * onActivityResult. A mismatched tag makes setCurrentTabByTag select nothing.
     */
    private void addSpec() {
        tabHost.addTab(buildTagSpec("tab_money", R.string.app_name, R.drawable.tab_icon1, moneyIntent));
        tabHost.addTab(buildTagSpec("tab_question", R.string.app_name, R.drawable.tab_icon2, questionIntent));
        tabHost.addTab(buildTagSpec("tab_classfiy", R.string.app_name, R.drawable.tab_icon3, classfiyIntent));
        tabHost.addTab(buildTagSpec("tab_shop", R.string.app_name, R.drawable.tab_icon4, shopIntent));
        tabHost.addTab(buildTagSpec("tab_mine", R.string.app_name, R.drawable.tab_icon5, mineIntent));
    }

    /**
     * Every tab gets the same app_name label and its own icon. The intent becomes the embedded
     * activity that the manager starts for that tab.
     */
    private TabHost.TabSpec buildTagSpec(String tagName, int tagLable,
                                         int icon, final Intent content) {
        return tabHost.newTabSpec(tagName)
                .setIndicator(getResources().getString(tagLable),
                        getResources().getDrawable(icon)).setContent(content);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Log.e("HQQ", "onCheckedChanged: " + checkedId);
        // The shop button is unchecked first, and setSelector then re-checks it only if checkedId
        // is the shop id. That id has no case below, so for it the current tab stays as it was.
        radioButtonShop.setChecked(false);
        setSelector(checkedId);
        switch (checkedId) {
            case R.id.radio_button_money:
                tabHost.setCurrentTabByTag("tab_money");
                break;
            case R.id.radio_button_question:
                tabHost.setCurrentTabByTag("tab_question");
                break;
            case R.id.radio_button_classfiy:
                tabHost.setCurrentTabByTag("tab_classfiy");
                break;
            case R.id.radio_button_mine:
                tabHost.setCurrentTabByTag("tab_mine");
                break;
        }
    }

    /**
     * setCompoundDrawables uses the drawable's existing bounds, so setBounds is needed to scale
     * each icon to a tab_icon_size square drawn above the button text.
     */
    private void configureTabInfo(int drawableRes, RadioButton tv) {
        int size = getResources().getDimensionPixelSize(R.dimen.tab_icon_size);
        Drawable drawable = getResources().getDrawable(drawableRes);
        drawable.setBounds(0, 0, size, size);
        tv.setCompoundDrawables(null, drawable, null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        groupActivity.dispatchResume();
        // Checked on every resume, so a logged-out user always comes back to the money tab with
        // its button checked.
        boolean isLogin = UserInfoUtil.getIsLogin(this.getApplicationContext());
        if (!isLogin) {// 如果未登录       跳到首页
            tabHost.setCurrentTabByTag("tab_money");
            setSelector(R.id.radio_button_money);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing lets the manager finish the embedded activities when the host itself is
        // finishing.
        groupActivity.dispatchPause(isFinishing());
    }

    @Override
    protected void onStop() {
        super.onStop();
        groupActivity.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        // Unregistered first so that no event can touch views after destruction begins.
        EventBus.getDefault().unregister(this);
        groupActivity.dispatchDestroy(isFinishing());
        super.onDestroy();
    }

    // 把回传数据转给标签页中的Activity
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // getActivity returns null for a tab that has not been started, and instanceof rejects
        // null. Only the question and mine pages can receive the result, and only if they
        // implement the listener.
        Activity subActivity = groupActivity.getActivity("tab_question");
        Activity mineActivity = groupActivity.getActivity("tab_mine");
        if (subActivity instanceof OnTabActivityResultListener) {
            OnTabActivityResultListener listener = (OnTabActivityResultListener) subActivity;
            listener.onTabActivityResult(requestCode, resultCode, data);
        }
        if (mineActivity instanceof OnTabActivityResultListener) {
            OnTabActivityResultListener listener = (OnTabActivityResultListener) mineActivity;
            listener.onTabActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 标签页中的Activity接收onActivityResult回调
     */
    public interface OnTabActivityResultListener {
        /**
         * Implemented by embedded tab pages that need results arriving at the host activity.
         */
        void onTabActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Checks the button whose id equals id and unchecks the rest; an id matching no button
     * unchecks all five.
     */
    private void setSelector(int id) {
        for (RadioButton radioButton : radioButtons) {
            if (radioButton.getId() == id) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
        }
    }

}
