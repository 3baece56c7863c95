/*
 * Holds a list by reference, builds holders from the layout id a subclass returns for each view
 * type, and calls convert for every data row. One footer view can follow the last item under a
 * reserved view type. The footer is counted by getItemCount but is never bound and gets no click
 * handler. Row clicks go to an optional listener along with the item and its position.
 */
package com.fenterix.mondayb2b.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a list the caller owns: subclasses give the item layout and fill each
 * row in convert. An optional footer view follows the items.
 */
public abstract class QuickAdapter<T> extends RecyclerView.Adapter<QuickAdapter.VH> {
    /**
     * Reserved view type for the footer; a subclass's view type must not equal it.
     */
    private static final int TYPE_FOOTER = 0x7ff0f00f;

    private List<T> data;
    private OnItemClickListener<T> onItemClickListener;
    private View footerView;

    public abstract int getLayoutID(int viewType);

    public abstract void convert(VH holder, T itemData, int position);

    /**
     * Only swaps the list; unlike reflashData, it does not tell RecyclerView to redraw.
     */
    public void setData(List<T> data) {
        this.data = data;
    }

    public void reflashData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<T> getListData() {
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    private int dataCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so 5 items plus a footer give 6.
        return dataCount() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (footerView != null && position == dataCount()) {
            return TYPE_FOOTER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new VH(footerView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutID(viewType), parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        // Footer holders are recognised by their view and left unbound.
        if (holder.itemView == footerView) {
            return;
        }
        final T itemData = data.get(position);
        convert(holder, itemData, position);
        // Reset on each bind so a recycled row reports the item and position of this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemClick(itemData, position);
                }
            }
        });
    }

    public interface OnItemClickListener<T> {
        void OnItemClick(T data, int position);
    }

    public static class VH extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        public VH(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (V) view;
        }
    }
}
