/*
 * Shows picture slots for a photo picker. A slot whose URL is empty acts as an add button and
 * reports taps to SelectPicListener. A slot with a URL shows the image and a close button. Tapping
 * close removes that entry from the adapter's own list, rebinds every row, and then tells
 * RemoveItemListener which item was removed and where it was.
 */
package com.fenterix.mondayb2b.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.models.Picture;

//添加图片adapter
public class SelectPicAdapter extends QuickAdapter<Picture> {
    private Context context;
    private SelectPicListener selectPicListener;
    private RemoveItemListener removeItemListener;

    public SelectPicAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutID(int viewType) {
        return R.layout.select_pic_adapter_item;
    }

    @Override
    public void convert(VH holder, final Picture itemData, final int position) {
        ImageView imageView = (ImageView) holder.getView(R.id.add_pic_one);
        final String url = itemData.getUrl();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on a slot that already holds a picture are ignored; only an empty slot asks
                // the screen for a new picture.
                if (selectPicListener != null && TextUtils.isEmpty(url))
                    selectPicListener.listener(itemData, position);
            }
        });


        // With an empty URL there is nothing to load, so the add_photo placeholder or error image
        // fills the slot and it looks like an add button.
        Glide.with(context).load(url)
                .centerCrop()
                .crossFade()
                .placeholder(R.mipmap.add_photo)
                .error(R.mipmap.add_photo)
                .into(imageView);

        ImageView clear = (ImageView) holder.getView(R.id.close);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal uses the position captured at bind time. notifyDataSetChanged rebinds
                // all rows, so the slots that moved up get fresh positions before the next tap.
                // The listener runs after removal, so the position it receives no longer holds
                // itemData.
                getListData().remove(position);
                notifyDataSetChanged();

                if (removeItemListener != null)
                    removeItemListener.listener(itemData, position);
            }
        });
        // On an empty slot the close button is INVISIBLE rather than GONE, which keeps every slot
        // the same size.
        if (TextUtils.isEmpty(url)) {
            clear.setVisibility(View.INVISIBLE);
        } else {
            clear.setVisibility(View.VISIBLE);
        }

    }

    public void setSelectPicListener(SelectPicListener selectPicListener) {
        this.selectPicListener = selectPicListener;
    }

    public void setRemoveItemListener(RemoveItemListener removeItemListener) {
        this.removeItemListener = removeItemListener;
    }

    public interface SelectPicListener {
        void listener(Picture itemData, int position);
    }

    public interface RemoveItemListener {
        void listener(Picture itemData, int position);

    }
}
