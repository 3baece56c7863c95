/*
 * Shows one shopping-cart line item and keeps its quantity, selection and deletion in step with
 * the server. update binds a cart bean and chooses between browse mode (checkbox) and edit mode
 * (delete icon plus quantity stepper). The stepper buttons, the keyboard action and the text
 * watcher all change the shared count field, write it into the bean and send it through
 * changGoodsCount. quicksetData instead shows a quick-order item read-only and sets a flag that
 * stops the watcher from sending anything. The view listens on EventBus only while attached: one
 * integer code hides the keyboard, and a successful delete posts another integer.
 */
package com.fenterix.mondayb2b.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.interfaces.ObjectCallBack;
import com.fenterix.mondayb2b.models.ModelBeen;
import com.fenterix.mondayb2b.models.QuickOrder;
import com.fenterix.mondayb2b.models.ShoppingCartBeen;
import com.fenterix.mondayb2b.ui.WebActivity;
import com.fenterix.mondayb2b.ui.fragments.ShoppingCartFragment;
import com.fenterix.mondayb2b.utils.DisplayUtil;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;

import java.math.BigDecimal;
import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineGoodsView extends AbCustomHeaderView {

    /**
     * Integer event code that onMessageEvent treats as a request to close the keyboard.
     */
    public static final int FINISH_EDITOR = 0x10;


    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.iv_good_pic)
    ImageView ivGoodPic;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.cb_box)
    TextView cbBox;
    @BindView(R.id.rl_minus)
    RelativeLayout rlMinus;
    @BindView(R.id.tv_count_my)
    EditText tvCountMy;
    @BindView(R.id.rl_add)
    RelativeLayout rlAdd;
    @BindView(R.id.ll_change_count)
    LinearLayout llChangeCount;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;

    /**
     * Working copy of the line's quantity, shared by the stepper, the keyboard action and the text
     * watcher; update reloads it from the bean.
     */
    private int count = 0;
    private InputMethodManager imm;
    private ShoppingCartBeen.MerchantsBean.ShoppingCartsBean shoppingCartsBean;
    private MyCheckedChangeLisntener lisntener;

    /**
     * Set once by quicksetData and never cleared, so after that the text watcher ignores every
     * edit on this view.
     */
    private Boolean isQuickOreder = false;


    public MineGoodsView(Context context) {
        super(context);
    }

    public MineGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MineGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Receives every object posted on the default bus. Only an Integer equal to FINISH_EDITOR has
     * an effect; other codes and types are ignored. It needs setUpView to have run so imm is set,
     * and the context must be an Activity for the window cast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object resp) {
        Log.e("HQQ", "onMessageEventggg: ");
        if (resp instanceof Integer) {
            int code = (int) resp;
            switch (code) {
                case FINISH_EDITOR:
                    imm.hideSoftInputFromWindow(tvCountMy.getApplicationWindowToken(), 0);
                    ((Activity) getContext()).getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    Log.e("HQQ", "count : " + count);
                    break;
                default:
                    break;

            }
        }
    }

    // Registered only while shown: a goods view that its row drops is released with it.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public int getInflateLayout() {
        return R.layout.mine_goods_view;
    }

    @Override
    public void setUpView(View view) {
        // Binding must come first, because every view field used below is injected here.
        ButterKnife.bind(this);
        imm = (InputMethodManager) getContext().getSystemService(
                Activity.INPUT_METHOD_SERVICE);

        // A View keeps only one click listener, so these explicit listeners take the place of any
        // listener the binding installed, and each tap reaches onViewClicked(View) once.
        rlMinus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        rlAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });


        // Needs update to have bound a bean first. The selection lives in the bean, so a recycled
        // row shows the right state on the next update; the bus post lets the cart refresh its
        // selected count before the optional listener runs.
        cbBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                shoppingCartsBean.isSelect = !shoppingCartsBean.isSelect;
                cbBox.setSelected(shoppingCartsBean.isSelect);
                EventBus.getDefault().post(ShoppingCartFragment.REFLUSH_SELECT_COUNT);
                if (lisntener != null) {
                    lisntener.onChecked();
                }
            }
        });


        tvCountMy.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME send action and a hardware Enter key; returning true
                // consumes the event so the editor does nothing further with it.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String input = v.getText().toString().trim();
                    if (!TextUtils.isEmpty(input)) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        ((Activity) getContext()).getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        // The server is sent the new quantity before the bean is updated, and the
                        // local bean is changed whatever the request returns.
                        count = Integer.valueOf(input);
                        changGoodsCount(shoppingCartsBean.getShopping_cart_id(), count);
                        shoppingCartsBean.setQuantity(count);
                    } else {
                        Toast.makeText(getContext(), "请输入数量", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });


        tvCountMy.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Quick-order rows are display only, so their quantity text must never reach the
                // cart endpoint.
                if (isQuickOreder)
                    return;
                // Runs after every text change, including the setText calls in update and
                // onViewClicked, so binding or stepping a row also sends its quantity from here.
                String input = tvCountMy.getText().toString().trim();
                if (!TextUtils.isEmpty(input)) {
                    BigDecimal bigDecimal = new BigDecimal(tvCountMy.getText().toString().trim());
                    // intValue drops any fraction, so "12.7" gives 12. count is always updated,
                    // but only values below 10000 are sent and stored: "9999" is sent, "10000"
                    // only changes count.
                    count = bigDecimal.intValue();
                    if (count<10000) {
                        changGoodsCount(shoppingCartsBean.getShopping_cart_id(), count);
                        shoppingCartsBean.setQuantity(count);
                    }
                }
            }
        });

    }

    /**
     * Binds one cart bean; callers are expected to call this before any of the click handlers,
     * which read the bean.
     */
    public void update(ShoppingCartBeen.MerchantsBean.ShoppingCartsBean shoppingCartsBean) {
        this.shoppingCartsBean = shoppingCartsBean;
        Picasso.with(getContext()).load(shoppingCartsBean.getGoods().getThumb()).error(R.mipmap.collect_merchandise).into(ivGoodPic);
        ivGoodPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bean is read through the field when clicked rather than captured, so the
                // link follows whichever bean was bound most recently. Area and location come from
                // UserInfoUtil at click time.
                String beginUrl = "productdetail?goods_id=" + MineGoodsView.this.shoppingCartsBean.getGoods().getGoods_id() + "&area_id=" + UserInfoUtil.AREA_CODE
                        + "&latitude=" + UserInfoUtil.mLatitude + "&longitude=" + UserInfoUtil.mLongitude;
                // In edit mode a tap on the picture does nothing, which keeps edit gestures from
                // opening the product page.
                if (!MineGoodsView.this.shoppingCartsBean.isEditabe) {
                    toWebView(beginUrl);
                }
            }
        });
        tvMessage.setText(shoppingCartsBean.getGoods().getName());
        tvPrice.setText("¥ " + DisplayUtil.double2String(shoppingCartsBean.getGoods().getSale_price()));
        tvCount.setText("×" + String.valueOf(shoppingCartsBean.getQuantity()));
        count = shoppingCartsBean.getQuantity();
        // Setting this text fires the text watcher, which, unless isQuickOreder is set, sends the
        // same quantity back to the server.
        tvCountMy.setText(String.valueOf(count));
        cbBox.setSelected(shoppingCartsBean.isSelect);


        // Edit mode and browse mode are exclusive: edit shows delete and the stepper and hides the
        // checkbox; browse shows only the checkbox.
        if (shoppingCartsBean.isEditabe) {
            cbBox.setVisibility(GONE);
            ivDelete.setVisibility(VISIBLE);
            llChangeCount.setVisibility(VISIBLE);
        } else {
            cbBox.setVisibility(VISIBLE);
            ivDelete.setVisibility(GONE);
            llChangeCount.setVisibility(GONE);
        }

        rlContent.setVisibility(shoppingCartsBean.inVisiableCheckView ? GONE : VISIBLE);

    }

    /**
     * Fills the view from a quick-order item without storing a cart bean, so the cart click
     * handlers have nothing to act on here.
     */
    public void quicksetData(QuickOrder goodsBean) {
        // The flag must be set before setText below, or the watcher would treat the filled-in
        // quantity as an edit.
        isQuickOreder = true;
        Picasso.with(getContext()).load(goodsBean.getGoods().getThumb()).error(R.mipmap.collect_merchandise).into(ivGoodPic);
        tvMessage.setText(goodsBean.getGoods().getName());
        // The price goes through String.valueOf here, not DisplayUtil.double2String as in update,
        // so its formatting can differ.
        tvPrice.setText("¥ " + String.valueOf(goodsBean.getGoods().getSale_price()));
        tvCount.setText("×" + String.valueOf(goodsBean.getQuantity()));
        tvCountMy.setText(String.valueOf(goodsBean.getQuantity()));

        cbBox.setVisibility(VISIBLE);
        ivDelete.setVisibility(GONE);
        llChangeCount.setVisibility(GONE);
        rlContent.setVisibility(GONE);
    }



    @OnClick({R.id.rl_minus, R.id.rl_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_minus:

                // Minus only lowers a count above 1: 3 becomes 2, while 1 stays 1. Plus has no
                // upper limit here.
                if (count > 1) {
                    count--;
                }
                break;
            case R.id.rl_add:

                count++;
                break;
        }
        // Both labels, the bean and the server get the new count in one pass so they agree after
        // every tap.
        tvCount.setText("×" + String.valueOf(count));
        tvCountMy.setText(String.valueOf(count));
        shoppingCartsBean.setQuantity(count);
        changGoodsCount(shoppingCartsBean.getShopping_cart_id(), count);


    }

    /**
     * Deletion goes through a confirmation dialog; nothing is sent until the user confirms.
     */
    @OnClick(R.id.iv_delete)
    public void onViewClicked() {
        showDialog(shoppingCartsBean.getShopping_cart_id());
    }

    /**
     * Sends the quantity and the stored access token as query parameters of a POST. The reply is
     * not acted on and errors are dropped silently, so the local count stays whatever the user set
     * even when the server rejects it.
     */
    private void changGoodsCount(int shopping_cart_id, int quantity) {
        String url = "https://api.shop.example"
                + "/shopping/cart/" + shopping_cart_id + "/quantity?quantity=" + quantity + "&access_token=" + UserInfoUtil.getInfoToken(getContext());
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "*/*");
        TypeToken<ModelBeen> typeToken = new TypeToken<ModelBeen>() {
        };
        OkHttpUtils.post().url(url).headers(headers).build().execute(new ObjectCallBack<ModelBeen>(typeToken) {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(ModelBeen response, int id) {
                if (response.err_code == 0) {

                }
            }
        });
    }


    /**
     * The neutral button only closes the dialog; the positive button starts the delete request for
     * the given cart id.
     */
    private void showDialog(final int shopping_cart_id) {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle("提示")//标题
                .setMessage("您确定要删除这个商品吗？")//内容
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//响应事件
                        //不删除
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//响应事件
                        //删除
                        queryData(shopping_cart_id);
                    }
                }).create();//创建对话框
        dialog.show();//显示对话框
    }

    /**
     * Deletes the cart line using the stored token. On err_code 0 it shows a toast and posts the
     * integer 12123 on the bus; any other code shows the server's err_msg. Network errors are
     * dropped without feedback.
     */
    private void queryData(int shopping_cart_id) {
        String url = "https://api.shop.example"
                + "/shopping/cart/" + shopping_cart_id + "/delete?access_token=" + UserInfoUtil.getInfoToken(getContext());
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "*/*");
        TypeToken<ModelBeen> typeToken = new TypeToken<ModelBeen>() {
        };
        OkHttpUtils.post().url(url).headers(headers).build().execute(new ObjectCallBack<ModelBeen>(typeToken) {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(ModelBeen response, int id) {
                if (response.err_code == 0) {
                    showMsgToast("删除成功！");
                    EventBus.getDefault().post(12123);
                } else {
                    showMsgToast(response.err_msg);
                }
            }
        });
    }

    /**
     * Same request and result handling as the other queryData, except the access token comes from
     * the caller instead of UserInfoUtil.
     */
    private void queryData(int shopping_cart_id, String token) {
        String url = "https://api.shop.example"
                + "/shopping/cart/" + shopping_cart_id + "/delete?access_token=" + token;
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "*/*");
        TypeToken<ModelBeen> typeToken = new TypeToken<ModelBeen>() {
        };
        OkHttpUtils.post().url(url).headers(headers).build().execute(new ObjectCallBack<ModelBeen>(typeToken) {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(ModelBeen response, int id) {
                if (response.err_code == 0) {
                    showMsgToast("删除成功！");
                    EventBus.getDefault().post(12123);
                } else {
                    showMsgToast(response.err_msg);
                }
            }
        });
    }


    /**
     * Passes a relative path as the "beginUrl" extra for WebActivity. No task flag is added, so
     * this relies on the view's context being able to start an activity on its own.
     */
    private void toWebView(String param) {
        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.putExtra("beginUrl", param);
        getContext().startActivity(intent);
    }


    /**
     * Holds a single listener; a new call replaces the old one, and null is allowed because the
     * checkbox handler checks for it.
     */
    public void setMyCheckedChangeLisener(MyCheckedChangeLisntener lisener) {
        lisntener = lisener;
    }

    public interface MyCheckedChangeLisntener {
        void onChecked();
    }


}
