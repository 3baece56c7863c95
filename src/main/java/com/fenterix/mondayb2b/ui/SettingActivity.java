/*
 * Settings screen with back, change-password, about-us and logout. Only logout does its work here:
 * it wipes the saved login and returns to MainActivity.
 */
package com.fenterix.mondayb2b.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenterix.mondayb2b.API.Constants;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.utils.UserInfoUtil;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity {
    @BindView(R.id.ib_back)
    ImageView ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        tvTitle.setText("设置");
    }

    @OnClick({R.id.ib_back, R.id.rl_change_psd, R.id.rl_about_us, R.id.tv_logout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_change_psd://修改密码
                startActivity(new Intent(this, CommitPassWord.class));
                break;
            case R.id.rl_about_us://关于我们
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.tv_logout://退出登录
                logout();
                break;
        }
    }

    private void logout() {
        // clear() removes every key in the UserInfoUtil.data file, not only the token. commit()
        // writes synchronously, so MainActivity reads the emptied file when it resumes.
        SharedPreferences.Editor editor = getSharedPreferences(UserInfoUtil.data, MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
        // The in-memory token in Constants is reset too, since clearing the file does not touch
        // it.
        Constants.accessToken = "";
        // Posts the integer 124 to every EventBus subscriber before leaving.
        EventBus.getDefault().post(124);
        // 回到首页：MainActivity未登录时在onResume中切到首页
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings back the existing MainActivity and closes the screens
        // above it, including this one, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
