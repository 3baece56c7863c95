/*
 * Anti-counterfeit lookup screen: the user types a security code and taps check, and the code is
 * sent by POST with the stored access token. Error code 0 shows how many times the code has been
 * queried; either token-expiry code sends the user to login; any other error shows the server
 * message as a toast. A network failure shows a generic failure toast.
 */
package com.fenterix.mondayb2b.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.interfaces.ObjectCallBack;
import com.fenterix.mondayb2b.models.Check;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 防伪查询
 */

public class CheckActivity extends BaseActivity {
    @BindView(R.id.topbar_left)
    ImageView topbarLeft;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_check)
    TextView tvCheck;
    @BindView(R.id.tv_result)
    TextView tvResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);
        ButterKnife.bind(this);
    }
    @OnClick(R.id.topbar_left)
    public void onClick() {
        // Hides the soft keyboard tied to the code field before the screen closes.
        hideInput();
        finish();
    }

    @OnClick({R.id.tv_check})
    public void onClickCheck() {

        // Whitespace is trimmed first, so input of only spaces counts as empty and shows the toast
        // instead of querying.
        String sn = etCode.getText().toString().trim();
        if (!TextUtils.isEmpty(sn)){
            queryData(sn);
        }else{
            Toast.makeText(this, "防伪编码不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    private void queryData(String sn) {

        // The code is URL-encoded so characters such as & or spaces cannot break the query string;
        // the token is appended as stored.
        String url = "https://b2b.shop.example/goods/unique/sn?security_sn=" + Uri.encode(sn) + "&access_token=" + UserInfoUtil.getInfoToken(getApplicationContext());
        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("Accept", "*/*");
        TypeToken<Check> typeToken = new TypeToken<Check>() {
        };
        OkHttpUtils.post().url(url).headers(headerMap).build().execute(new ObjectCallBack<Check>(typeToken) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("查询失败");
            }

            @Override
            public void onResponse(Check response, int id) {
                // Error code 0 is success; the count comes from the result's query_count, so a
                // count of 3 yields a message saying it was queried 3 times.
                if (response.getErr_code() == 0) {
                    String msg = "已查询 " + response.getResult().getQuery_count() + " 次,本产品是示例集团出品";
                    tvResult.setText(msg);
                } else if (response.getErr_code() == UserInfoUtil.TOKEN_OUT_TIME || response.getErr_code() == UserInfoUtil.TOKEN_OUT_TIME_ERROR) {
                    UserInfoUtil.intoLogin(CheckActivity.this);
                } else {
                    showToast(response.getErr_msg());
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the code field's window token, so it needs the views that ButterKnife bound in
        // onCreate.
        imm.hideSoftInputFromWindow(etCode.getWindowToken(), 0);

    }

}
