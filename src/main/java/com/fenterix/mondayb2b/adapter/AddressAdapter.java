/*
 * Binds each shipping address into an item row: consignee, phone, a joined region-and-street line,
 * and a default checkbox. Row taps still go through QuickAdapter's item click. The default box,
 * the edit link and the delete link each hand the bound address and its position to a listener the
 * screen sets. None of the three changes the data itself; acting on them is left to the listeners.
 */
package com.fenterix.mondayb2b.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.models.Address;

//收货地址
public class AddressAdapter extends QuickAdapter<Address.AddressesBean.DataBean> {
    /**
     * All three listeners are optional; a click on a control whose listener is unset does nothing.
     */
    private OnDefaultClickListener onDefaultClickListener;
    private OnEditListener onEditListener;
    private OnDeletListener onDeletListener;

    @Override
    public int getLayoutID(int viewType) {
        return R.layout.address_adapter_item;
    }

    @Override
    public void convert(VH holder, final Address.AddressesBean.DataBean itemData, final int position) {
        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        tvName.setText(itemData.getConsignee());

        TextView tvPhone = (TextView) holder.getView(R.id.tv_phone);
        tvPhone.setText(itemData.getPhone());

        TextView tvAddress = (TextView) holder.getView(R.id.tv_address);
        // The four parts are joined with no separator, so province, city, county and street read
        // as one run of text.
        tvAddress.setText(itemData.getProvince_name() + itemData.getCity_name() + itemData.getCounty_name() + itemData.getStreet());

        final CheckBox cbDefault = (CheckBox) holder.getView(R.id.cb_default);
        // Only the value 1 marks the default; 0 or any other number counts as not default.
        final boolean isDefault = itemData.getIs_default() == 1;
        cbDefault.setChecked(isDefault);
        cbDefault.setText(isDefault ? "默认地址" : "设为默认");
        // The click listeners are set again on every bind because holders are recycled; each
        // closure keeps the address and position of this bind.
        cbDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box only mirrors is_default; it changes when the list is reloaded after the
                // server has accepted the new default. isDefault tells the listener whether this
                // address is to become the default (false when it already is).
                cbDefault.setChecked(isDefault);
                if (onDefaultClickListener != null)
                    onDefaultClickListener.listener(itemData, position, !isDefault);
            }
        });

        TextView tvEdit = (TextView) holder.getView(R.id.tv_edit);
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditListener != null)
                    onEditListener.listener(itemData, position);
            }
        });

        TextView tvDelete = (TextView) holder.getView(R.id.tv_delete);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeletListener != null)
                    onDeletListener.listener(itemData, position);
            }
        });
    }

    public void setOnDefaultClickListener(OnDefaultClickListener onDefaultClickListener) {
        this.onDefaultClickListener = onDefaultClickListener;
    }

    public void setOnEditListener(OnEditListener onEditListener) {
        this.onEditListener = onEditListener;
    }

    public void setOnDeletListener(OnDeletListener onDeletListener) {
        this.onDeletListener = onDeletListener;
    }

    /**
     * The third argument is true when the tapped address is not yet the default and should become
     * it.
     */
    public interface OnDefaultClickListener {
        void listener(Address.AddressesBean.DataBean itemData, int position, Boolean isDefault);
    }

    public interface OnEditListener {
        void listener(Address.AddressesBean.DataBean itemData, int position);
    }

    public interface OnDeletListener {
        void listener(Address.AddressesBean.DataBean itemData, int position);
    }
}
