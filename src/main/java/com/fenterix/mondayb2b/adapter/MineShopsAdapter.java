/*
 * Binds each favourited merchant to a row showing its thumbnail, its name, and the shopkeeper with
 * phone number. The cancel button hands the bound merchant and its row position to an
 * OnCancleCollectListener that the owning screen registers through the setter. Until a listener is
 * set, taps on the button do nothing.
 */
package com.fenterix.mondayb2b.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.models.Collect;

//商铺adapter
public class MineShopsAdapter extends QuickAdapter<Collect.CollectBean.DataBean.MerchantBean> {
    private Context context;
    private OnCancleCollectListener onCancleCollectListener;

    public MineShopsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutID(int viewType) {
        return R.layout.mine_shops_adapter_item;
    }

    @Override
    public void convert(VH holder, final Collect.CollectBean.DataBean.MerchantBean itemData, final int position) {
        ImageView ivPic = (ImageView) holder.getView(R.id.iv_pic);
        // When the thumbnail load fails, Glide puts the collect_merchandise image in its place, so
        // the row never stays blank.
        Glide.with(context).load(itemData.getThumb()).error(R.mipmap.collect_merchandise).into(ivPic);

        TextView tvMessage = (TextView) holder.getView(R.id.tv_message);
        tvMessage.setText(itemData.getName());

        TextView tvPhone = (TextView) holder.getView(R.id.tv_phone);
        // The two values are joined with a single space by string concatenation, so a null
        // shopkeeper or phone appears as the text "null".
        tvPhone.setText(itemData.getShopkeeper() + " " + itemData.getPhone());

        TextView tvCanceCollect = (TextView) holder.getView(R.id.tv_cancel_collect);
        tvCanceCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancleCollectListener != null)
                    onCancleCollectListener.listener(itemData, position);
            }
        });

    }

    /**
     * The field is read only when the button is tapped, so the listener can be set before or after
     * rows are bound.
     */
    public void setOnCancleCollectListener(OnCancleCollectListener onCancleCollectListener) {
        this.onCancleCollectListener = onCancleCollectListener;
    }

    public interface OnCancleCollectListener {
        void listener(Collect.CollectBean.DataBean.MerchantBean itemData, int position);
    }
}
