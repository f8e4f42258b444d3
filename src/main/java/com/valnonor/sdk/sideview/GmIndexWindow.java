/*
 * Side panel that shows the host app's icon and label, the current role's server and name, and a
 * list fetched from the server whose entries can open a GmItemWindow. Everything that needs a role
 * is skipped while UConstants.ROLE is null, so the panel then shows only the game header. That
 * covers the list request, row taps and the two clean buttons. The list request and both clean
 * requests send the same user, game, agent and role parameters through HttpRequester. Their
 * results come back either as a list for the adapter or as a message shown in a toast.
 */
package com.valnonor.sdk.sideview;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.adapter.BaseListAdapter;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.GMIndexResult;
import com.valnonor.sdk.util.HttpRequester;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.ResultCallback;
import com.valnonor.sdk.util.UConstants;

import java.util.LinkedHashMap;
import java.util.Map;

public class GmIndexWindow extends SideWindow implements View.OnClickListener {
    /**
     * Assigned in initContent, which SideWindow's constructor calls before this class's field
     * initializers run; an initializer here would overwrite what initContent stored.
     */
    public GmIndexAdapter adapter;

    public GmIndexWindow(Context context) {
        super(context);
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_gm_index";
    }

    @Override
    public void initContent() {
        PackageManager pm = context.getPackageManager();
        // Reads the icon and label of the host app's own package; if the lookup fails the header
        // keeps its layout defaults.
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            Drawable icon = pm.getApplicationIcon(info.applicationInfo);
            String name = pm.getApplicationLabel(info.applicationInfo).toString();
            ((ImageView) findView("iv")).setImageDrawable(icon);
            setText("tv_game", name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (UConstants.ROLE != null) {
            setText("tv_server", UConstants.ROLE.getServerName());
            setText("tv_role", UConstants.ROLE.getName());
        }
        adapter = new GmIndexAdapter();
        ListView lv = findView("lv");
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row opens GmItemWindow, with its getId() passed as that window's type, only
                // when a role is set and its getAv() is 1; any other row does nothing on tap.
                if (UConstants.ROLE != null && adapter.getItem(position).getAv() == 1)
                    new GmItemWindow(context, adapter.getItem(position).getId());
            }
        });
        // The request and the clean buttons need UConstants.ROLE, because their parameter maps
        // read it directly.
        if (UConstants.ROLE != null)
            loadIndexList();
        if (UConstants.ROLE != null)
            setClickListeners(this, "tv_clean1", "tv_clean2");
    }

    public void loadIndexList() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("z", ValnonorSDKAppService.userInfo.username);
        params.put("b", ValnonorSDKAppService.gameId);
        params.put("i", ValnonorSDKAppService.agentId);
        params.put("c", UConstants.ROLE.getId());
        params.put("d", UConstants.ROLE.getName());
        params.put("f", UConstants.ROLE.getServerId());
        params.put("x", UConstants.ROLE.getServerName());

        params.put("xh", ValnonorSDKAppService.userInfo.trumpetusername);
        HttpRequester.getInstance().request("http://api.game-sdk.example/sdkapicoupon/UserFL/flscheme", params, new ResultCallback<GMIndexResult>() {
            @Override
            public void onSuccess(GMIndexResult result) {
                // Replaces the adapter data with the getC() list; on failure a fixed
                // connection-error toast is shown and the message is logged.
                adapter.setData(result.getC());
            }

            @Override
            public void onFailure(Exception e) {
                showToast("连接异常，请稍后再试");
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }

    @Override
    public void onClick(View view) {
        String url;
        // Only tv_clean1 and tv_clean2 use this listener, so any view that is not tv_clean1 is
        // treated as tv_clean2 and goes to the mail-clean endpoint.
        if (view == findView("tv_clean1"))
            url = "http://api.game-sdk.example/sdkapicoupon/UserFL/goods_clean";
        else
            url = "http://api.game-sdk.example/sdkapicoupon/UserFL/mails_clean";
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("z", ValnonorSDKAppService.userInfo.username);
        params.put("b", ValnonorSDKAppService.gameId);
        params.put("i", ValnonorSDKAppService.agentId);
        params.put("c", UConstants.ROLE.getId());
        params.put("d", UConstants.ROLE.getName());

        params.put("f", UConstants.ROLE.getServerId());
        params.put("x", UConstants.ROLE.getServerName());
        params.put("xh", ValnonorSDKAppService.userInfo.trumpetusername);
        HttpRequester.getInstance().request(url, params, new ResultCallback<ABCResult>() {
            @Override
            public void onSuccess(ABCResult result) {
                // Shows the server's getB() text; showToast skips it when it is null or empty.
                showToast(result.getB());
            }

            @Override
            public void onFailure(Exception e) {
                showToast("连接异常，请稍后再试");
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }

    public class GmIndexAdapter extends BaseListAdapter<GMIndexResult.CBean> {
        public GmIndexAdapter() {
            super("valnonor_item_gm");
        }

        @Override
        public void convert(ViewHolder holder, GMIndexResult.CBean entity) {
            holder.setText("tv", entity.getName());
            // tv2 and btn are visible exactly when getAv() is not 1, the same case in which
            // tapping the row does nothing.
            holder.setVisible("tv2", entity.getAv() != 1);
            holder.setVisible("btn", entity.getAv() != 1);
        }
    }

}
