/*
 * Drives a search screen with two lists: a three-column grid of hot keywords fetched from the
 * server when the screen opens, and a vertical list of past search terms with a footer that clears
 * them. When the search field is submitted with non-blank trimmed text, the keyboard is hidden,
 * the term is added to the history list, that list is saved through SharedPreferenceUtil, and a
 * goods query is sent with UserInfoUtil.AREA_CODE. Both requests go through OkHttpUtils, and
 * ObjectCallBack parses each reply into the type its Gson TypeToken names. The activity hands its
 * own two lists to the adapters, then changes those same lists in place before each refresh.
 */
package com.fenterix.mondayb2b.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.adapter.HotAdapter;
import com.fenterix.mondayb2b.adapter.QuickAdapter;
import com.fenterix.mondayb2b.interfaces.ObjectCallBack;
import com.fenterix.mondayb2b.models.HotSearch;
import com.fenterix.mondayb2b.models.SearchHistory;
import com.fenterix.mondayb2b.models.SearchResult;
import com.fenterix.mondayb2b.utils.SharedPreferenceUtil;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 搜索页
 */

public class SearchActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.et_search)
    EditText etSearch;
    /**
     * Looked up with findViewById rather than ButterKnife; a tap closes the screen.
     */
    private TextView cancle;
    @BindView(R.id.hot_recyclerview)
    RecyclerView hotRecyclerview;
    private HotAdapter adapter;
    private SearchAdapter searchAdapter;
    /**
     * History terms behind searchAdapter; grows by one on every non-blank submit and is emptied by
     * the footer.
     */
    private List<SearchHistory> data;
    private InputMethodManager imm;
    /**
     * Last submitted term; stays empty until the first successful submit.
     */
    private String keyWord = "";
    private LinearLayout clearAll;
    /**
     * Hot keywords behind the grid; emptied on each hot-keyword reply and refilled on success.
     */
    private List<HotSearch.KeywordsBean> keywordsBeen;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Must follow setContentView so the @BindView fields can be found in the layout before
        // they are used below.
        ButterKnife.bind(this);
        keywordsBeen = new ArrayList<>();

        adapter = new HotAdapter();
        adapter.setData(keywordsBeen);
        // Three keywords per row; a fourth starts a new row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        hotRecyclerview.setLayoutManager(gridLayoutManager

        );
        hotRecyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new QuickAdapter.OnItemClickListener<HotSearch.KeywordsBean>() {
            @Override
            public void OnItemClick(HotSearch.KeywordsBean data, int postion) {
            }
        });
        searchAdapter = new SearchAdapter();
        data = new ArrayList<>();
        // Kept so the submit handler can hide the keyboard.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchAdapter.setData(data);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Inflated with a null parent and attachToRoot false, so the footer belongs to no parent
        // until the adapter places it.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.clear_search_customer_history_view, null, false);
        clearAll = view.findViewById(R.id.ll_clear_all);
        // The footer sits after the history rows; its ll_clear_all child clears the history.
        searchAdapter.setFooterView(view);

        clearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes every key in this preferences file, then empties the in-memory list so
                // only the footer remains on screen.
                SharedPreferences sharedPreferences = getSharedPreferences("search_customer_hostiry",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.clear();
                // commit writes synchronously, so the file is cleared before the list is
                // refreshed.
                editor.commit();
                data.clear();
                searchAdapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(searchAdapter);
        cancle = findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the IME search action or a hardware Enter key; event can be null for IME
                // actions, so it is checked before reading the key code.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Trimming turns "  tea  " into "tea", and input made only of spaces counts as
                    // empty.
                    String key = v.getText().toString().trim();
                    if (!TextUtils.isEmpty(key)) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        // Also sets the window's soft input state to hidden, so the keyboard is
                        // not shown again on its own.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        // No duplicate check, so searching "tea" twice gives two rows.
                        data.add(new SearchHistory(key));

                        searchAdapter.reflashData(data);
                        // The whole list is saved on every submit, not just the new term.
                        SharedPreferenceUtil.saveList(getApplicationContext(), data);
                        keyWord = key;
                        searchGoods(UserInfoUtil.AREA_CODE,keyWord);
                    } else {
                        showToast("请输入搜索参数");
                    }
                    // Returning true consumes the action, even when only the toast is shown; other
                    // actions return false so default handling goes on.
                    return true;
                }
                return false;
            }
        });
        // Hot keywords are fetched once for each onCreate.
        queryData();
    }

    private void queryData() {
        // The token is read at call time and sent as a query parameter.
        String url= "https://api.shop.example/search/hot/keywords?access_token="+ UserInfoUtil.getInfoToken(getApplicationContext());
        HashMap<String, String> heades = new HashMap<>();
        heades.put("Accept","*/*");
        // The anonymous subclass keeps HotSearch as the type argument at runtime, so the callback
        // can parse into it.
        TypeToken<HotSearch> typeToken=new TypeToken<HotSearch>(){};
        OkHttpUtils.get().url(url)
                .headers(heades)
                .build()
                .execute(new ObjectCallBack<HotSearch>(typeToken) {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(HotSearch response, int id) {
                        // Emptied on every reply; only err_code 0 refreshes the grid, which ends
                        // up empty if keywords is null or empty.
                        keywordsBeen.clear();
                        if (response != null) {
                            if (response.getErr_code() == 0) {
                                List<HotSearch.KeywordsBean> dataBeen = response.getKeywords();
                                if (dataBeen != null && !dataBeen.isEmpty()) {
                                    keywordsBeen.addAll(dataBeen);
                                }
                                adapter.reflashData(keywordsBeen);
                            } else {
                                // A non-zero err_code shows the server's message instead.
                                showToast(response.getErr_msg());
                            }
                        }
                    }
                });

    }

    /**
     *
     * @param area_id 地区
     * @param keywords 关键字
     */
    private void searchGoods(int area_id,String keywords){
        // 关键字需编码后再拼入查询参数
        String encodedKeywords;
        try {
            // For example, "green tea" becomes "green+tea" and "&" becomes "%26", so a keyword
            // cannot add extra query parameters.
            encodedKeywords = URLEncoder.encode(keywords, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on Java, so this raw fallback is not reached in practice.
            encodedKeywords = keywords;
        }
        // area_id comes from the caller, which here is UserInfoUtil.AREA_CODE.
        String url= "https://api.shop.example/goods?"+"area_id="+area_id+"&keywords="+encodedKeywords+"&access_token="+ UserInfoUtil.getInfoToken(getApplicationContext());
        HashMap<String, String> heades = new HashMap<>();
        heades.put("Accept","*/*");
        TypeToken<SearchResult> typeToken=new TypeToken<SearchResult>(){};
        OkHttpUtils.get().url(url)
                .headers(heades)
                .build()
                .execute(new ObjectCallBack<SearchResult>(typeToken) {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(SearchResult response, int id) {
                        if (response != null) {
                            if (response.getErr_code() == 0) {
                            } else {
                                // A non-zero err_code shows the server's message.
                                showToast(response.getErr_msg());
                            }
                        }
                    }
                });

    }
}
