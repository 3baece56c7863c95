/*
 * Shows the shopping cart grouped by merchant: each row has a shop checkbox, a delete icon, the
 * shop name and one MineGoodsView per cart item. Selection is stored in the isSelect flags of the
 * merchant and item beans, not in the views, and the checkbox and the goods views keep those flags
 * in step in both directions. The screen learns about shop deletions and shop-level toggles
 * through listeners it registers with the setters.
 */
package com.fenterix.mondayb2b.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.models.ShoppingCartBeen;
import com.fenterix.mondayb2b.widget.MineGoodsView;

import java.util.List;

public class ShoppingCartAdapter extends QuickAdapter<ShoppingCartBeen.MerchantsBean> {

    private Context context;
    private OnDeleteListener onDeleteListener;
    private OnDeleteGoodListener onDeleteGoodListener;
    private OnShopSelectAllorNot onShopSelectAllorNot;

    public ShoppingCartAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutID(int viewType) {
        return R.layout.shopping_cart_adapter_item;
    }

    @Override
    public void convert(VH holder, final ShoppingCartBeen.MerchantsBean itemData, final int position) {
        final CheckBox checkBox = (CheckBox) holder.getView(R.id.ck_all);
        // A recycled row still carries the listener of the merchant it showed before.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(itemData.isSelect);

        ImageView ivDelete = (ImageView) holder.getView(R.id.iv_delete);
        // In edit mode the shop checkbox is INVISIBLE rather than GONE, so the row keeps its
        // layout.
        if (itemData.isEditabe) {
            checkBox.setVisibility(View.INVISIBLE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
        }

        // The delete icon forwards the whole merchant and its row position; this code does not
        // remove anything from the list.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteListener != null)
                    onDeleteListener.listener(itemData, position);
            }
        });

        TextView tvShopName = (TextView) holder.getView(R.id.tv_shop_name);
        tvShopName.setText(itemData.getName());

        final LinearLayout llGoodsContent = (LinearLayout) holder.getView(R.id.ll_goods_content);


        final List<ShoppingCartBeen.MerchantsBean.ShoppingCartsBean> been = itemData.getShopping_carts();
        // Recycled rows still hold the previous merchant's goods views, so they are cleared before
        // this merchant's items are added.
        llGoodsContent.removeAllViews();
        if (been != null && !been.isEmpty()) {
            for (ShoppingCartBeen.MerchantsBean.ShoppingCartsBean shoppingCartsBean : been) {
                MineGoodsView mineGoodsView = new MineGoodsView(context);
                mineGoodsView.setMyCheckedChangeLisener(new MineGoodsView.MyCheckedChangeLisntener() {
                    @Override
                    public void onChecked() {
                        // Recount over this merchant's item flags. For example, with 3 items: 3
                        // selected ticks the shop box, 0 selected unticks it, and 1 or 2 leave it
                        // unchanged. A real state change fires the listener set below, which
                        // rewrites every item's flag and rebuilds the goods views.
                        int totalsize = 0;
                        int checkedsize = 0;
                        for (ShoppingCartBeen.MerchantsBean.ShoppingCartsBean shoppingCartsBean : been) {
                            if (shoppingCartsBean.isSelect)
                                checkedsize++;
                            totalsize++;
                        }

                        if (totalsize == checkedsize)
                            checkBox.setChecked(true);
                        if (checkedsize == 0)
                            checkBox.setChecked(false);
                    }
                });

                mineGoodsView.update(shoppingCartsBean);
                llGoodsContent.addView(mineGoodsView);
            }
        }

        // Toggling the shop box keeps its state on the merchant, pushes it onto every item of this
        // merchant and rebuilds the goods views. Each rebuilt view gets the same recount callback as
        // above.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The state is stored on the merchant first, because binding restores the checkbox
                // from itemData.isSelect.
                itemData.isSelect = isChecked;
                // With a null or empty item list, only the merchant flag changes and no views are
                // rebuilt.
                if (been != null && !been.isEmpty()) {
                    llGoodsContent.removeAllViews();
                    for (ShoppingCartBeen.MerchantsBean.ShoppingCartsBean shoppingCartsBean : been) {
                        MineGoodsView mineGoodsView = new MineGoodsView(context);
                        mineGoodsView.setMyCheckedChangeLisener(new MineGoodsView.MyCheckedChangeLisntener() {
                            @Override
                            public void onChecked() {
                                int  checkedsize = 0;
                                int totalsize = 0;
                                for (ShoppingCartBeen.MerchantsBean.ShoppingCartsBean shoppingCartsBean : been) {
                                    if (shoppingCartsBean.isSelect)
                                        checkedsize++;
                                    totalsize++;
                                }

                                if (totalsize == checkedsize)
                                    checkBox.setChecked(true);
                                if (checkedsize == 0)
                                    checkBox.setChecked(false);
                            }
                        });

                        // Each item's flag is written before update, so its new view shows the
                        // shop's state.
                        shoppingCartsBean.isSelect=  isChecked;
                        mineGoodsView.update(shoppingCartsBean);
                        llGoodsContent.addView(mineGoodsView);
                    }
                }
                // The screen is told only after every item flag has been written, so it reads the
                // final state.
                if (onShopSelectAllorNot != null)
                    onShopSelectAllorNot.listener();


            }
        });



    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public void setOnDeleteGoodListener(OnDeleteGoodListener onDeleteGoodListener) {
        this.onDeleteGoodListener = onDeleteGoodListener;
    }

    public void setOnShopSelectAllorNot(OnShopSelectAllorNot onShopSelectAllorNot) {
        this.onShopSelectAllorNot = onShopSelectAllorNot;
    }

    public interface OnDeleteListener {
        void listener(ShoppingCartBeen.MerchantsBean itemData, int position);
    }

    public interface OnDeleteGoodListener {
        void deleteGood(ShoppingCartBeen.MerchantsBean.ShoppingCartsBean goodItem, int position);
    }

    /**
     * Called with no arguments after every change to a shop box, whether from a user tap or from a
     * recount, so the screen has to read the selection from the beans.
     */
    public interface OnShopSelectAllorNot {
        void listener();
    }
}
