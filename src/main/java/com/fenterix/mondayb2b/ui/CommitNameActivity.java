/*
 * Edits either the nickname or the user name, chosen by the code extra: 0, the default, means
 * nickname, and any other value means user name. In nickname mode, save rejects blank input and
 * sends the name by GET with the access token; on error code 0 it stores the name locally, posts
 * the integer 123 on EventBus and closes. In user-name mode the untrimmed text is only stored
 * locally through UserDate, and the screen stays open.
 */
package com.fenterix.mondayb2b.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.interfaces.ObjectCallBack;
import com.fenterix.mondayb2b.models.ModelBeen;
import com.fenterix.mondayb2b.utils.UserDate;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class CommitNameActivity extends BaseActivity implements View.OnClickListener {

    private TextView topbar_center;
    private TextView topbar_right;
    private ImageView topbar_left;
    private EditText commit;
    private Intent intent;
    /**
     * 0 selects nickname mode; set once from the intent in onCreate.
     */
    private int code;
    private String nickname;
    private Button del;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit);
        intent = getIntent();
        // A missing extra defaults to 0, which means nickname mode.
        code = intent.getIntExtra("code", 0);
        initView();
    }

    private void initView() {
        topbar_center = (TextView) findViewById(R.id.topbar_title);
        topbar_right = (TextView) findViewById(R.id.topbar_right);
        topbar_right.setText("保存");
        topbar_left = (ImageView) findViewById(R.id.topbar_left);
        commit = (EditText) findViewById(R.id.commit_edit);
        if (code == 0) {
            topbar_center.setText("修改昵称");
            nickname = intent.getStringExtra("nickname");
            commit.setText(nickname);
            // Moves the cursor to the end of the prefilled nickname.
            commit.setSelection(commit.length());
        } else {
            topbar_center.setText("修改用户名");
        }
        del= (Button) findViewById(R.id.commit_del);
        registerListener();
    }

    private void registerListener() {
        topbar_right.setOnClickListener(this);
        topbar_left.setOnClickListener(this);
        del.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One listener serves all three views, which it tells apart by reference.
        if(view ==topbar_right){
           String name = commit.getText().toString().trim();
            if (code==0){
                if (!TextUtils.isEmpty(name)){
                    changeNick(name);
                }else {
                    showToast("昵称不能为空");
                }
            }else {
                // User-name mode makes no network call and does not close the screen.
                UserDate.setUserName(this, commit.getText().toString());
            }
        }
       if(view ==topbar_left){
            finish();
        }
        if(view ==del){
            // Clears the field without saving anything.
            commit.setText("");
        }
    }

    private void changeNick(String nick) {
        // The nickname is URL-encoded; both it and the token travel in the GET query string.
        String url = "https://b2b.shop.example/member/nickname?nickname=" + Uri.encode(nick)+ "&access_token=" + UserInfoUtil.getInfoToken(getApplicationContext());
        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("Accept", "*/*");
        TypeToken<ModelBeen> typeToken = new TypeToken<ModelBeen>() {
        };
        OkHttpUtils.get().url(url).headers(headerMap).build().execute(new ObjectCallBack<ModelBeen>(typeToken) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络异常，请稍后重试");
            }

            @Override
            public void onResponse(ModelBeen response, int id) {
                // A null reply is ignored: no toast is shown and the screen stays open.
                if (response != null) {
                    if (response.err_code == 0) {
                        // The name is stored locally only after the server accepts it.
                        UserDate.setName(CommitNameActivity.this, nick);
                        showToast("修改成功！");
                        EventBus.getDefault().post(123);
                        finish();
                    } else {
                        showToast(response.err_msg);
                    }
                }
            }
        });
    }
}
