/*
 * Shows the member's collected goods with picture, name and sale price. A tap on the cancel link
 * is reported to the listener the screen sets, which decides what to do with the item.
 */
package com.fenterix.mondayb2b.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.models.Collect;
import com.fenterix.mondayb2b.utils.DisplayUtil;

//商品adapter
public class MineGoodsAdapter extends QuickAdapter<Collect.CollectBean.DataBean.GoodsBean> {
    private Context context;
    /**
     * Optional; while it is unset, the cancel link does nothing.
     */
    private OnCancleCollectListener onCancleCollectListener;

    public MineGoodsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutID(int viewType) {
        return R.layout.mine_goods_adapter_item;
    }

    @Override
    public void convert(VH holder, final Collect.CollectBean.DataBean.GoodsBean itemData, final int position) {
        ImageView ivPic = (ImageView) holder.getView(R.id.iv_pic);
        // The collect_merchandise mipmap stands in when the thumbnail cannot be loaded.
        Glide.with(context).load(itemData.getThumb()).error(R.mipmap.collect_merchandise).into(ivPic);

        TextView tvMessage = (TextView) holder.getView(R.id.tv_message);
        tvMessage.setText(itemData.getName());

        TextView tvPrice = (TextView) holder.getView(R.id.tv_price);
        // The sale price goes through DisplayUtil.double2String, then the yuan sign and a space
        // are put in front.
        tvPrice.setText("¥ " + DisplayUtil.double2String(itemData.getSale_price()));

        TextView tvCanceCollect = (TextView) holder.getView(R.id.tv_cancel_collect);
        // Set again on each bind so the recycled link reports this row's goods and position.
        tvCanceCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancleCollectListener != null)
                    onCancleCollectListener.listener(itemData, position);
            }
        });
    }

    public void setOnCancleCollectListener(OnCancleCollectListener onCancleCollectListener) {
        this.onCancleCollectListener = onCancleCollectListener;
    }

    public interface OnCancleCollectListener {
        void listener(Collect.CollectBean.DataBean.GoodsBean itemData, int position);
    }
}
