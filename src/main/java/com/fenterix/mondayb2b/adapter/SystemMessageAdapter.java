/*
 * Binds each system message to a row with its title, picture, body text and creation time, loading
 * the picture with Glide. The adapter keeps no state beyond the context used for image loading and
 * sets no click handlers.
 */
package com.fenterix.mondayb2b.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.models.MessagetBeen;

//消息
public class SystemMessageAdapter extends QuickAdapter<MessagetBeen.MessagesBean.DataBean> {
    private Context context;

    public SystemMessageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutID(int viewType) {
        return R.layout.system_message_adapter_item;
    }

    @Override
    public void convert(VH holder, final MessagetBeen.MessagesBean.DataBean itemData, final int position) {

        TextView tvtitle = (TextView) holder.getView(R.id.tv_title);
        tvtitle.setText(itemData.getTitle());

        ImageView ivPic = (ImageView) holder.getView(R.id.iv_pic);
        // When the picture load fails, the news_banner image is shown in its place.
        Glide.with(context).load(itemData.getPic()).error(R.mipmap.news_banner).into(ivPic);

        TextView tvmessage = (TextView) holder.getView(R.id.tv_message);
        tvmessage.setText(itemData.getContent());

        TextView time = (TextView) holder.getView(R.id.tv_time);
        // The creation time is shown exactly as the bean's string, with no formatting here.
        time.setText(itemData.getCreated_time());

        // Both branches make the time VISIBLE, so every row shows it whatever its position.
        if (position == 0) {
            time.setVisibility(View.VISIBLE);
        } else {
            time.setVisibility(View.VISIBLE);
        }
    }
}
