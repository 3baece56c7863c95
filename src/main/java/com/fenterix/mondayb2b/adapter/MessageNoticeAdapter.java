/*
 * Lists message categories, each with its name and an unread badge; taps reach the caller through
 * QuickAdapter's item click listener.
 */
package com.fenterix.mondayb2b.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.models.Message;

//消息分类
public class MessageNoticeAdapter extends QuickAdapter<Message.CategoryBean> {
    public MessageNoticeAdapter(Context context) {
    }

    @Override
    public int getLayoutID(int viewType) {
        return R.layout.message_notice_adapter_item;
    }

    @Override
    public void convert(VH holder, final Message.CategoryBean itemData, final int position) {
        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        tvName.setText(itemData.getName());

        // The unread badge shows only while the category has unread messages.
        TextView tvCount = (TextView) holder.getView(R.id.tv_count);
        int count = itemData.getUnread_count();
        // Both branches set visibility because recycled rows keep their last state. GONE also
        // removes the badge's space, so a count of 0 shows just the name.
        if (count > 0) {
            tvCount.setText(String.valueOf(count));
            tvCount.setVisibility(View.VISIBLE);
        } else {
            tvCount.setVisibility(View.GONE);
        }
    }
}
