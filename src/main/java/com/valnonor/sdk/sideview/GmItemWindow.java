/*
 * Side panel for one GmIndexWindow entry, chosen by type, with two tabs. In the first, the user
 * picks an item from a dialog, sets a count and requests it. The second lists modes that are each
 * sent as a package. SideWindow's constructor builds the views and calls initContent first; only
 * after that is type stored and loadItemInfo called, whose result fills currentBean, the mode list
 * and later the picker. Both send requests carry the user, game, agent and role parameters plus
 * type, share isRapidClick's one-second guard, and show the server's reply text.
 */
package com.valnonor.sdk.sideview;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.adapter.BaseListAdapter;
import com.valnonor.sdk.dialog.GmFilterDialog;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.GMItemResult;
import com.valnonor.sdk.util.HttpRequester;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.ResultCallback;
import com.valnonor.sdk.util.UConstants;

import java.util.LinkedHashMap;
import java.util.Map;

public class GmItemWindow extends SideWindow implements View.OnClickListener {
    public TextView tabOneText;
    public TextView tabTwoText;
    public EditText numberInput;
    public TextView nameText;
    public ListView listView;
    /**
     * Still 0 while initContent runs from the superclass constructor; it is assigned only after
     * super returns, so only code running after that may use it.
     */
    public int type;
    /**
     * Null until loadItemInfo succeeds; getLists1 feeds the mode tab and getLists2 the item
     * picker.
     */
    public GMItemResult.CBean currentBean;
    /**
     * Null until an item is picked in the dialog; the add and get buttons do nothing while it is
     * null.
     */
    public GMItemResult.CBean.Item selectedItem;
    public GmModeAdapter modeAdapter;

    public GmItemWindow(Context context, int type) {
        super(context);
        this.type = type;
        loadItemInfo();
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_gm";
    }

    @Override
    public void initContent() {
        numberInput = findView("et_num");
        tabOneText = findView("tv1");
        tabTwoText = findView("tv2");
        nameText = findView("tv_name");
        listView = findView("lv");

        setClickListeners(this, "tv1", "tv2", "tv_name", "iv_add", "tv_get");
        // Runs onClick's tab branch with tv1, which selects the first tab, shows ll and hides the
        // mode list. nameText must already be assigned because onClick compares against it first.
        tabOneText.performClick();
        setText("tv_server", "区服：" + UConstants.ROLE.getServerName());
        setText("tv_role", "角色：" + UConstants.ROLE.getName());
        modeAdapter = new GmModeAdapter();
        ((ListView) findView("lv")).setAdapter(modeAdapter);
        // Only taps on a row's btn child reach the listener below, which sends the package for
        // that row's mode id.
        modeAdapter.addChildClickView("btn");
        modeAdapter.setItemClickListener(new BaseListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter adapter, View view, int position) {
                sendPackage(modeAdapter.getItem(position).getId());
            }
        });
    }

    public void loadItemInfo() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("z", ValnonorSDKAppService.userInfo.username);
        params.put("b", ValnonorSDKAppService.gameId);
        params.put("i", ValnonorSDKAppService.agentId);
        params.put("c", UConstants.ROLE.getId());
        params.put("d", UConstants.ROLE.getName());

        params.put("f", UConstants.ROLE.getServerId());
        params.put("x", UConstants.ROLE.getServerName());
        params.put("xh", ValnonorSDKAppService.userInfo.trumpetusername);
        // The type field tells the server which entry's details to return.
        params.put("t", type);
        HttpRequester.getInstance().request("http://api.game-sdk.example/sdkapicoupon/UserFL/flschemeinfo", params, new ResultCallback<GMItemResult>() {
            @Override
            public void onSuccess(GMItemResult result) {
                currentBean = result.getC();
                modeAdapter.setData(currentBean.getLists1());
            }

            @Override
            public void onFailure(Exception e) {
                showToast("连接异常，请稍后再试");
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }

    public void sendPackage(int packageId) {
        // Checked before the request is built, so a tap within one second of an accepted send from
        // either send method is dropped without a message.
        if (isRapidClick())
            return;
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("z", ValnonorSDKAppService.userInfo.username);
        params.put("b", ValnonorSDKAppService.gameId);
        params.put("i", ValnonorSDKAppService.agentId);
        params.put("c", UConstants.ROLE.getId());
        params.put("d", UConstants.ROLE.getName());

        params.put("f", UConstants.ROLE.getServerId());
        params.put("x", UConstants.ROLE.getServerName());
        params.put("xh", ValnonorSDKAppService.userInfo.trumpetusername);
        params.put("t", type);
        params.put("g", packageId);
        HttpRequester.getInstance().request("http://api.game-sdk.example/sdkapicoupon/UserFL/send_package", params, new ResultCallback<ABCResult>() {
            @Override
            public void onSuccess(ABCResult result) {
                showToast(result.getB());
            }

            @Override
            public void onFailure(Exception e) {
                showToast("连接异常，请稍后再试");
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == nameText) {
            // Nothing to pick from before the item info has come.
            if (currentBean == null) return;
            new GmFilterDialog(context, currentBean.getLists2(), new GmFilterDialog.ItemSelectListener() {
                @Override
                public void onItemSelected(GMItemResult.CBean.Item item) {
                    // Picking an item shows its getNumber() as the claimable maximum and resets
                    // the count to 0.
                    selectedItem = item;
                    nameText.setText(item.getName());
                    setText("tv_max", "可领取" + item.getNumber() + "个");
                    numberInput.setText("0");
                }
            }).show();
        } else if (v == findView("iv_add")) {
            if (selectedItem != null) {
                String text = numberInput.getText().toString();
                // Counts up by one but never past getNumber(). With a maximum of 5, "3" becomes 4,
                // "5" stays 5 and "9" is cut to 5. An empty field becomes "0".
                int count = 0;
                if (text.length() != 0) {
                    count = Integer.parseInt(text);
                    if (count < selectedItem.getNumber())
                        count++;
                    else
                        count = selectedItem.getNumber();
                }
                numberInput.setText(String.valueOf(count));
            }
        } else if (v == findView("tv_get")) {
            if (selectedItem != null) {
                sendGood();
            }
        } else {
            // Any other registered view is tv1 or tv2. tv1 shows the ll form and hides the list;
            // tv2 shows the list and hides the form.
            tabOneText.setSelected(v == tabOneText);
            tabTwoText.setSelected(v == tabTwoText);
            findView("ll").setVisibility(v == tabOneText ? View.VISIBLE : View.GONE);
            listView.setVisibility(v == tabTwoText ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sends the typed count of selectedItem; onClick calls this only once an item is chosen.
     */
    public void sendGood() {
        int count = 0;
        String text = numberInput.getText().toString();
        if (text.length() != 0) {
            // Clamps the typed count to the maximum and writes it back, so with a maximum of 5 an
            // input of "8" is both shown and sent as 5.
            count = Integer.parseInt(text);
            if (count >= selectedItem.getNumber())
                count = selectedItem.getNumber();
            numberInput.setText(String.valueOf(count));
        }
        // An empty field or 0 stops here with a prompt, before isRapidClick, so it does not start
        // the one-second guard.
        if (count == 0) {
            showToast("请输入数量");
            return;
        }
        if (isRapidClick())
            return;
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("z", ValnonorSDKAppService.userInfo.username);
        params.put("b", ValnonorSDKAppService.gameId);
        params.put("i", ValnonorSDKAppService.agentId);
        params.put("c", UConstants.ROLE.getId());
        params.put("d", UConstants.ROLE.getName());

        params.put("f", UConstants.ROLE.getServerId());
        params.put("x", UConstants.ROLE.getServerName());
        params.put("xh", ValnonorSDKAppService.userInfo.trumpetusername);
        params.put("t", type);
        params.put("g", selectedItem.getId());
        params.put("num", count);
        HttpRequester.getInstance().request("http://api.game-sdk.example/sdkapicoupon/UserFL/send_good", params, new ResultCallback<ABCResult>() {
            @Override
            public void onSuccess(ABCResult result) {
                showToast(result.getB());
            }

            @Override
            public void onFailure(Exception e) {
                showToast("连接异常，请稍后再试");
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }

    public class GmModeAdapter extends BaseListAdapter<GMItemResult.CBean.Mode> {
        public GmModeAdapter() {
            super("valnonor_item_gm_mode");
        }

        @Override
        public void convert(ViewHolder holder, GMItemResult.CBean.Mode entity) {
            holder.setText("tv", entity.getName());
        }
    }
}
