/*
 * Plays the host game's side of the SDK. onCreate first builds three buttons, then registers the
 * four listeners, and calls init last. A successful init starts login, and a successful login
 * sends the role, so the game never calls login itself. Every callback goes through event.
 */
package com.almevio.lihuo.demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevio.lihuo.WsdkManger;
import com.almevio.lihuo.domain.PayInfor;
import com.almevio.lihuo.domain.RoleInfo;
import com.almevio.lihuo.domain.UserInfo;
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils;

import java.util.ArrayList;
import java.util.List;

/** The example game: only the host's part of the SDK's calls. */
public class GameActivity extends Activity {
    /** What the game was told by the SDK, in order (the launcher prints it). */
    public static final List<String> EVENTS = new ArrayList<>();
    private TextView status;
    private WsdkManger sdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        status.setText("Demo game");
        root.addView(status);
        // The lambdas read sdk when clicked, not when built, so using the field before it is
        // assigned is fine. No click can happen during onCreate.
        root.addView(button("Pay", () -> sdk.pay(this, order())));
        root.addView(button("Logout", () -> sdk.LoginOut(this)));
        root.addView(button("Exit", () -> sdk.showExitDialod(this)));
        setContentView(root);

        // GmLifecycleUtils.application is lateinit, so init has to run before any helper code
        // reads it.
        GmLifecycleUtils.init(getApplication()); // the game helper's start
        sdk = WsdkManger.getInstance(this);
        // The listeners are set before sdk.init is called, so an answer given during init still
        // finds them.
        sdk.setInitLinstener(new WsdkManger.InitLinstener() {
            public void onFailed() { event("init failed"); }
            public void onSuccess() { event("init ok"); sdk.login(GameActivity.this); }
        });
        sdk.setLoginLinstener(new WsdkManger.LoginLinstener() {
            public void onFailed(String message) { event("login failed: " + message); }
            public void onSuccess(UserInfo user) { event("login ok: " + user.getUsername()); sdk.setRoleInfo(role()); }
        });
        sdk.setPayLinstener(new WsdkManger.PayLinstener() {
            public void onCancel(String order) { event("pay cancelled: " + order); }
            public void onFailed(String order) { event("pay failed: " + order); }
            public void onSuccess(String order) { event("pay ok: " + order); }
        });
        sdk.setLoginOutLinstener(new WsdkManger.LoginOutLinstener() {
            public void onFailed() { event("logout failed"); }
            public void onSuccess() { event("logout ok"); }
        });
        sdk.init(this);
    }

    private Button button(String label, Runnable action) {
        Button button = new Button(this);
        button.setText(label);
        // The tag equals the label; ExampleLauncher finds the buttons by this tag.
        button.setTag(label);
        button.setOnClickListener(v -> action.run());
        return button;
    }

    private RoleInfo role() {
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setRoleLevel("1");
        role.setServerId("s1");
        role.setServerName("Server 1");
        return role;
    }

    /**
     * Each Pay click builds a new order. The role fields match role(), the role sent after login.
     */
    private PayInfor order() {
        PayInfor pay = new PayInfor();
        pay.setCpOrderID("cp-" + System.currentTimeMillis());
        pay.setAmount("6");
        pay.setPrice(6);
        pay.setCount(1);
        pay.setGoodsID("g1");
        pay.setGoodsName("60 gems");
        pay.setGoodsdesc("60 gems");
        pay.setRoleId("r1");
        pay.setRoleName("Hero");
        pay.setServerId("s1");
        pay.setServerName("Server 1");
        return pay;
    }

    /**
     * EVENTS is static and never cleared, so it collects events across activity instances. status
     * must already exist, which onCreate ensures before registering any listener.
     */
    void event(String event) {
        EVENTS.add(event);
        status.setText(event);
    }
}
