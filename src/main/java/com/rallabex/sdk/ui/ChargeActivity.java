/*
 * Checkout screen: initViews reads the OrderInfo extra, shows its name and price, and loads the
 * payment methods into a selectable list with the first one preselected. The pay button dispatches
 * on the selected method's z value, either to a coin order or to a web order opened in
 * WebActivity. Each outcome is reported to the manager's pay notifier and the screen then
 * finishes. The exception is a web order whose page opened, which waits for onActivityResult.
 */
package com.rallabex.sdk.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallabex.sdk.ValnonorSDKManager;
import com.rallabex.sdk.adapter.PayWayAdapter;
import com.rallabex.sdk.adapter.SimpleListAdapter;
import com.rallabex.sdk.domain.OrderInfo;
import com.rallabex.sdk.domain.PayWayResult;
import com.rallabex.sdk.domain.ZbcResult;
import com.rallabex.sdk.util.Logger;
import com.rallabex.sdk.util.ResultCallback;
import com.rallabex.sdk.util.SdkApi;

public class ChargeActivity extends BaseActivity implements View.OnClickListener {
    public PayWayAdapter payWayAdapter;
    public ImageView backButton;
    public Button payButton;
    public TextView nameText;
    public TextView priceText;
    public TextView amountText;
    public TextView ptbText;
    public OrderInfo orderInfo;
    public ListView listView;

    @Override
    public String getLayoutName() {
        return "wansdk_activity_charge";
    }

    @Override
    public void initViews() {
        // orderInfo must be in the intent, since bindOrderInfo and every pay path dereference it.
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        backButton = findViewByName("iv_back");
        listView = findViewByName("lv");
        nameText = findViewByName("tv_name");
        priceText = findViewByName("tv_price");
        amountText = findViewByName("tv_amount");
        payButton = findViewByName("btn_charge");
        ptbText = findViewByName("tv_ptb");
        backButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        // Order matters: views are bound before bindOrderInfo uses them, and the adapter exists
        // before the loadPayWays callback calls setData on it.
        bindOrderInfo();
        initAdapter();
        loadPayWays();
    }

    public final void loadPayWays() {
        SdkApi.getInstance().getPayWay(new ResultCallback<PayWayResult>() {
            @Override
            public void onSuccess(PayWayResult result) {
                // Preselects the first method so pay works without a tap; a null or empty list
                // leaves nothing selected, and onClick then ignores the pay button.
                if (result.getData() != null && result.getData().size() > 0) {
                    result.getData().get(0).setSelected(true);
                }
                payWayAdapter.setData(result.getData());
                ptbText.setText("平台币：" + result.getTtb());
            }
            @Override
            public void onFailure(Exception e) {
                Logger.msg(e.getLocalizedMessage());
                // Failure only logs and toasts; the screen stays open and the list stays empty.
                Toast.makeText(activity, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void bindOrderInfo() {
        nameText.setText(orderInfo.getGoodsName());
        // Price and amount both show the order price followed by the yuan suffix.
        priceText.setText(orderInfo.getPrice() + "元");
        amountText.setText(orderInfo.getPrice() + "元");
    }

    public final void initAdapter() {
        payWayAdapter = new PayWayAdapter();
        listView.setAdapter(payWayAdapter);
        payWayAdapter.setOnItemClickListener(new SimpleListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SimpleListAdapter adapter, View item, int position) {
                // Marks the tapped method in the adapter; onClick reads it back through
                // getSelectedItem.
                payWayAdapter.selectItem(position);
            }
        });
    }

    public final void payByCoin() {
        SdkApi.getInstance().createTtbOrder(orderInfo, new ResultCallback<ZbcResult>() {
            @Override
            public void onSuccess(ZbcResult result) {
                // A z of 1 counts as success: b goes to the notifier with the order's attach and
                // extras; any other z reports message c as a failure.
                if (result.getZ() == 1) {
                    ValnonorSDKManager.getInstance(activity).getPayNotifier().onSuccess(result.getB(), orderInfo.getAttach(), orderInfo.getExtrasParams());
                } else {
                    ValnonorSDKManager.getInstance(activity).getPayNotifier().onFailed(orderInfo.getAttach(), result.getC());
                }
                // Finishes after either branch, so each coin attempt ends the screen with one
                // notifier call.
                finish();
            }

            @Override
            public void onFailure(Exception e) {
                ValnonorSDKManager.getInstance(activity).getPayNotifier().onFailed(orderInfo.getAttach(), e.getLocalizedMessage());
                finish();
            }
        });
    }

    public final void payByWeb() {
        SdkApi.getInstance().createWechatOrder(orderInfo, new ResultCallback<ZbcResult>() {
            @Override
            public void onSuccess(ZbcResult result) {
                // On success b is the payment page URL; the title 支付 is the exact value
                // WebActivity checks before adding its Referer header, and request code 11 links
                // the return to onActivityResult.
                if (result.getZ() == 1) {
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("title", "支付");
                    intent.putExtra("url", result.getB());
                    startActivityForResult(intent, 11);
                } else {
                    ValnonorSDKManager.getInstance(activity).getPayNotifier().onFailed(orderInfo.getAttach(), result.getC());
                    finish();
                }
            }

            @Override
            public void onFailure(Exception e) {
                ValnonorSDKManager.getInstance(activity).getPayNotifier().onFailed(orderInfo.getAttach(), e.getLocalizedMessage());
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // WebActivity finishes with result 11 once the user comes back from the payment app
        if (requestCode == 11 && resultCode == 11) {
            // Reported as success with a fixed message, because the page's return only shows that
            // the user came back from the payment app, not whether payment went through.
            ValnonorSDKManager.getInstance(activity).getPayNotifier().onSuccess("这不是准确回调，网页支付是否成功以后台通知为准", orderInfo.getAttach(), orderInfo.getExtrasParams());
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        } else if (view == payButton && payWayAdapter.getSelectedItem() != null) {
            if (payWayAdapter.getSelectedItem().getZ() == 1) {
                payByCoin();
            } else if (payWayAdapter.getSelectedItem().getZ() == 22) {
                payByWeb();
            }
        }
    }
}
