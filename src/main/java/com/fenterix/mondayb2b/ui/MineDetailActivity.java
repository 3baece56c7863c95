/*
 * Shows the signed-in member's nickname, gender and mobile, and opens the editors for the first
 * two. queryData fetches the user-center response and fills both the labels and the nickname and
 * gender fields. onClick passes those fields to CommitNameActivity or SexActivity. Any return from
 * either editor, saved or not, runs queryData again so the screen matches the server.
 */
package com.fenterix.mondayb2b.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.interfaces.ObjectCallBack;
import com.fenterix.mondayb2b.models.Ucenter;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 个人资料：昵称、性别、手机号
 */
public class MineDetailActivity extends BaseActivity {
    /**
     * One request code serves both editors, because either one's return is handled the same way.
     */
    private static final int REQUEST_EDIT = 1;

    @BindView(R.id.ib_back)
    ImageView ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_gender)
    TextView tvGender;
    @BindView(R.id.tv_mobile)
    TextView tvMobile;
    /**
     * Until the first successful response these stay "" and -1, which is what an editor opened
     * early receives.
     */
    private String nickname = "";
    private int gender = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_detail);
        ButterKnife.bind(this);
        tvTitle.setText("个人资料");
        queryData();
    }

    private void queryData() {
        // The token is read at call time and put in the query string, so each refetch uses
        // whatever token is stored then.
        String url = "https://api.mall.example/ucenter?access_token=" + UserInfoUtil.getInfoToken(getApplicationContext());
        HashMap<String, String> heades = new HashMap<>();
        heades.put("Accept", "*/*");
        TypeToken<Ucenter> typeToken = new TypeToken<Ucenter>() {
        };
        // The request is asynchronous and its callbacks come later, so a tap before the response
        // passes the old field values.
        OkHttpUtils.get()
                .url(url)
                .headers(heades)
                .build()
                .execute(new ObjectCallBack<Ucenter>(typeToken) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(Ucenter response, int id) {
                        if (response == null) {
                            return;
                        }
                        if (response.getErr_code() == 0) {
                            Ucenter.MemberBean bean = response.getMember();
                            nickname = bean.getNickname();
                            gender = bean.getGender();
                            tvNickname.setText(nickname);
                            // Gender 1 shows 男 and 2 shows 女. Anything else, such as a missing
                            // value read as 0, shows an empty label while the gender field keeps
                            // that value.
                            tvGender.setText(gender == 1 ? "男" : gender == 2 ? "女" : "");
                            tvMobile.setText(bean.getMobile());
                        } else if (response.getErr_code() == UserInfoUtil.TOKEN_OUT_TIME || response.getErr_code() == UserInfoUtil.TOKEN_OUT_TIME_ERROR) {
                            UserInfoUtil.intoLogin(MineDetailActivity.this);
                        } else {
                            showToast(response.getErr_msg());
                        }
                    }
                });
    }

    @OnClick({R.id.ib_back, R.id.rl_nickname, R.id.rl_gender})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_nickname:
                Intent nameIntent = new Intent(this, CommitNameActivity.class);
                // Besides the current nickname, the name editor gets code 0; this screen always
                // sends 0.
                nameIntent.putExtra("code", 0);
                nameIntent.putExtra("nickname", nickname);
                startActivityForResult(nameIntent, REQUEST_EDIT);
                break;
            case R.id.rl_gender:
                Intent sexIntent = new Intent(this, SexActivity.class);
                sexIntent.putExtra("gender", gender);
                startActivityForResult(sexIntent, REQUEST_EDIT);
                break;
        }
    }

    /**
     * CommitNameActivity and SexActivity save on the server themselves; whatever they return,
     * the values are read again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT) {
            queryData();
        }
    }
}
