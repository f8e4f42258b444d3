/*
 * Binds payment options into rows of the "wansdk_item_pay_way" layout and keeps at most one option
 * marked selected.
 */
package com.rallabex.sdk.adapter;

import com.rallabex.sdk.domain.PayWayResult;

public class PayWayAdapter extends SimpleListAdapter<PayWayResult.DataBean> {
    public PayWayAdapter() {
        super("wansdk_item_pay_way");
    }

    @Override
    public void convert(SimpleListAdapter.ViewHolder holder, PayWayResult.DataBean payWay) {
        holder.setText("tv_name", payWay.getB()).setSelected("iv_select", payWay.isSelected());
        // The icon is chosen in order: getZ() of 1 gives the ptb icon, 2 the voucher icon;
        // otherwise a getB() text containing 支付宝 gives the alipay icon and anything else the
        // wechat icon.
        holder.setImage("iv", payWay.getZ() == 1 ? "valnonor_ic_ptb" : payWay.getZ() == 2 ? "valnonor_ic_voucher" :
                payWay.getB().contains("支付宝")  ? "valnonor_ic_alipay" : "valnonor_ic_wechat");
    }

    /**
     * Clears every flag first so only one item stays selected; a position outside the list makes
     * getItem throw.
     */
    public void selectItem(int position) {
        for (PayWayResult.DataBean item : this.getData()) {
            item.setSelected(false);
        }
        this.getItem(position).setSelected(true);
        this.notifyDataSetChanged();
    }

    /**
     * Returns the first selected item, or null when nothing has been selected yet.
     */
    public PayWayResult.DataBean getSelectedItem() {
        for (PayWayResult.DataBean item : this.getData()) {
            if (item.isSelected()) return item;
        }
        return null;
    }

}
