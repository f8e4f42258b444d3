/*
 * Connects a game to a third-party login and payment SDK held in manager, adding calls to the
 * game's server through SdkHttpClient. A single lazily created instance keeps the game's listener
 * callbacks and a context. init fills SdkInfoUtil's shared records and creates manager only when
 * an init listener is set. login shows the SDK's login, and on success sumbitLogin copies the
 * result into SdkInfoUtil's LoginInfo and checks it with the server in the background before
 * telling the game. pay first asks the server for an order id in the background, then opens the
 * SDK's payment with it. The lifecycle hooks other than onRestart do nothing.
 */
package com.almevio.lihuo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.almevio.lihuo.Util.SdkInfoUtil;
import com.almevio.lihuo.domain.PayInfor;
import com.almevio.lihuo.domain.RoleInfo;
import com.almevio.lihuo.domain.UserInfo;
import com.almevio.lihuo.http.SdkHttpClient;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.domain.LogoutErrorMsg;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.OnInstanceLinstener;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class WsdkManger {
    private static WsdkManger wsdkManger;

    private WsdkManger(){

    }
    /**
     * The context from the first call is kept. Later arguments are used only if the field has
     * become null.
     */
    public static WsdkManger getInstance(Context context){
        if(wsdkManger==null){
            wsdkManger=new WsdkManger();
            wsdkManger.context=context;
        }
        if(wsdkManger.context==null){
            wsdkManger.context=context;
        }
        return wsdkManger;
    }


    private LoginLinstener loginLinstener;
    private SwitchUserLinstener switchUserLinstener;
    private InitLinstener initLinstener;
    private LoginOutLinstener loginOutLinstener;
    private ExitLinstener exitLinstener;
    private PayLinstener payLinstener;

    /**
     * Public; read by the background tasks, toasts and manager calls below.
     */
    public Context context;

    private ValnonorSDKManager manager;

    public void getRealName(final Activity activity){

    }
    /**
     * Returns before creating manager when no init listener is set, so setInitLinstener must come
     * first. login, LoginOut, pay, setRoleInfo, onRestart and showExitDialod all call manager.
     */
    public void init(Activity activity){
        SdkInfoUtil.init(activity);
        if(initLinstener==null){
            return;
        }
        // The game's init success is reported only from the SDK's instance callback.
        manager=ValnonorSDKManager.getInstance(activity, new OnInstanceLinstener() {
            @Override
            public void InstanceSuccess() {
                initLinstener.onSuccess();
            }
        });
    }
    /**
     * Without a login listener it only logs and returns. An SDK login success goes on to
     * sumbitLogin, which reports the final result; an SDK error goes straight to the listener with
     * its message.
     */
    public void login(Activity activity){
        if(loginLinstener==null){
            Log.e("Wsdk","登录回调为空请先设置登录回调");
            return;
        }
        manager.showLogin(activity, new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack logincallBack) {
                sumbitLogin(logincallBack);
            }

            @Override
            public void loginError(LoginErrorMsg errorMsg) {
                loginLinstener.onFailed(errorMsg.msg);
            }
        });
    }
    /**
     * Only recycles manager. The game's logout listener is driven by the float view callbacks set
     * up in sumbitLogin.
     */
    public void LoginOut(Activity activity){
        manager.recycle();
    }

    public void pay(final Activity activity, final PayInfor payInfor){
        if(payLinstener==null){
            Log.e("Wsdk", "充值回调为空 请先设置充值回调");
            return;
        }
        @SuppressLint("StaticFieldLeak") AsyncTask<Void,Void,String> task=new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Runs off the UI thread; the answer string picks the path in onPostExecute.
                return SdkHttpClient.getInstance(context).pay(payInfor);
            }

            @Override
            protected void onPostExecute(String answer) {
                // "0" means the order request failed. Any other answer is parsed as JSON, with a
                // code in "a", a message in "b" and data in "c".
                if(answer.equals("0")){
                    //订单请求失败
                    payLinstener.onFailed(payInfor.getCpOrderID());
                    Toast.makeText(activity,"获取订单号失败。",Toast.LENGTH_SHORT).show();
                }else {
                    //成功的情况下。。。
                    try {
                        JSONObject jsonObject=new JSONObject(answer);
                        int code=jsonObject.getInt("a");
                        // Example: {"a":1,"c":{"orderid":"X"}} opens the SDK payment with order id
                        // X, while {"a":0,"b":"m"} toasts m and fails.
                        if(code==1){
                            JSONObject data=jsonObject.getJSONObject("c");

                            final String orderId=data.getString("orderid");
                            // Role, amount, server and goods come from payInfor. The game learns
                            // the result through its own cpOrderID, not through the server's order
                            // id.
                            manager.showPay(context, payInfor.getRoleId(), payInfor.getAmount(), payInfor.getServerId(), payInfor.getGoodsName(), payInfor.getGoodsdesc(), orderId, new OnPaymentListener() {
                                @Override
                                public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {
                                    payLinstener.onSuccess(payInfor.getCpOrderID());
                                }

                                @Override
                                public void paymentError(PaymentErrorMsg paymentErrorMsg) {
                                    payLinstener.onFailed(payInfor.getCpOrderID());
                                }
                            });
                        }else {
                            //订单请求失败
                            Toast.makeText(activity,jsonObject.getString("b"),Toast.LENGTH_SHORT).show();
                            payLinstener.onFailed(payInfor.getCpOrderID());
                        }
                    } catch (JSONException e) {
                        // A malformed answer or a missing key also fails the payment under the
                        // game's order id.
                        payLinstener.onFailed(payInfor.getCpOrderID());
                    }
                }
            }

        };
        task.execute();

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Forwards to manager, so init must already have created it.
     */
    public void onRestart(Activity activity){
        manager.ReStartServer();
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onCreate(Activity activity) {

    }

    public void onDestroy(Activity activity) {

    }

    public void onNewIntent(Intent intent) {

    }

    public void onPause(Activity activity) {

    }

    public void onResume(Activity activity) {

    }

    public void onStart(Activity activity) {

    }

    public void onStop(Activity activity) {

    }

    /**
     * Returns 1 right after asking manager to show its dialog, without waiting for the user.
     */
    public int showExitDialod(final Activity activity){
        manager.showdialog();
        return 1;
    }

    public void setExitLinstener(ExitLinstener exitLinstener) {
        this.exitLinstener = exitLinstener;
    }

    public void setInitLinstener(InitLinstener initLinstener) {
        this.initLinstener = initLinstener;
    }

    public void setLoginLinstener(LoginLinstener loginLinstener) {
        this.loginLinstener = loginLinstener;
    }

    public void setLoginOutLinstener(LoginOutLinstener loginOutLinstener) {
        this.loginOutLinstener = loginOutLinstener;
    }

    public void setPayLinstener(PayLinstener payLinstener) {
        this.payLinstener = payLinstener;
    }


    /**
     * Reports the role twice: to the server in a background task whose answer is not read, and at
     * once to manager with an empty JSON object as extra data. manager's call does not wait for
     * the server.
     */
    public void setRoleInfo(final RoleInfo roleInfo){
        AsyncTask<Void,Void,String> task=new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return SdkHttpClient.getInstance(context).reportRole(roleInfo);
            }
        };
        task.execute();
        manager.setRoleDate(context, roleInfo.getRoleId(), roleInfo.getRoleName(), roleInfo.getRoleLevel(), roleInfo.getServerId(), roleInfo.getServerName(), new JSONObject());

    }

    public void setSwitchUserLinstener(SwitchUserLinstener switchUserLinstener) {
        this.switchUserLinstener = switchUserLinstener;
    }

    /**
     * Called from manager's login success. The shared LoginInfo is filled first so it is complete
     * before SdkHttpClient.login() runs in the task started below.
     */
    public void sumbitLogin(LogincallBack logincallBack){
        try {
            JSONObject object=new JSONObject();
            // Age is fixed to "0". The game id and channel name come from what loadMetaData read
            // during init.
            SdkInfoUtil.getLoginInfo().setAge("0");
            SdkInfoUtil.getLoginInfo().setLoginUser(logincallBack.username);
            SdkInfoUtil.getLoginInfo().setGameid(SdkInfoUtil.getGameInfo().getGameid());
            SdkInfoUtil.getLoginInfo().setPhoneType("android");
            SdkInfoUtil.getLoginInfo().setChannelName(SdkInfoUtil.getChannelInfo().getChannelName());

            // The extras string is a JSON object holding the SDK's username and logintime.
            object.put("username",logincallBack.username);
            object.put("logintime",logincallBack.logintime);
            SdkInfoUtil.getLoginInfo().setExtrasparams(object.toString());

        } catch (JSONException e) {
            
        }
        @SuppressLint("StaticFieldLeak") AsyncTask<Void,Void,String> task=new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return SdkHttpClient.getInstance(context).login();
            }

            @Override
            protected void onPostExecute(String answer) {
                // Only "1" is success: the float view with its logout callbacks is set up first,
                // then the game gets SdkInfoUtil's UserInfo. On failure, "0" becomes a
                // network-error message, and any other string is passed through as the message; the
                // message is also toasted.
                if(answer.equals("1")){
                    manager.showFloatView(new OnLogoutListener() {
                        @Override
                        public void logoutSuccess(LogoutcallBack logoutcallBack) {
                            loginOutLinstener.onSuccess();
                        }

                        @Override
                        public void logoutError(LogoutErrorMsg errorMsg) {
                            loginOutLinstener.onFailed();
                        }
                    });
                    // The game receives the shared UserInfo object itself, so it sees any later
                    // changes made to it.
                    loginLinstener.onSuccess(SdkInfoUtil.getUserInfo());
                }else {
                    String message = answer.equals("0") ? "网络请求出错" : answer;
                    loginLinstener.onFailed(message);
                    Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                }
            }
        };
        task.execute();
    }



    /**
     * onFailed gets a message string; onSuccess gets SdkInfoUtil's shared UserInfo.
     */
    public interface LoginLinstener{
        void onFailed(String string);
        void onSuccess(UserInfo userInfo);
    }
    public interface SwitchUserLinstener{
        void onFailed();
        void onSuccess(UserInfo userInfo);
    }

    public interface InitLinstener{
        void onFailed();
        void onSuccess();
    }

    public interface LoginOutLinstener{
        void onFailed();
        void onSuccess();
    }
    public interface ExitLinstener{
        void onFailed();
        void onSuccess();
    }
    /**
     * The string passed by pay is the game's cpOrderID.
     */
    public interface PayLinstener{

        void onCancel(String string);
        void onFailed(String string);
        void onSuccess(String string);
    }

}
