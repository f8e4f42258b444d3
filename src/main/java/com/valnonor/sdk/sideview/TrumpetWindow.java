/*
 * Shows a panel listing trumpets: show() inflates a fresh layout, slides its body in, and starts a
 * background request whose results fill the list through TrumpetAdapter. Each row shows a
 * nickname, marks the row whose username equals ValnonorSDKAppService.userInfo.trumpetusername,
 * and has a button that opens ChangeNicknameDialog; the NicknameListener then updates both the
 * stored item and the row text. The close button plays the out animation and, 500 ms later,
 * reports false through HamePageMessage. Order matters: rootView comes before the lookups, the
 * animations before the body, and the adapter before loadTrumpets.
 */
package com.valnonor.sdk.sideview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.dialog.ChangeNicknameDialog;
import com.valnonor.sdk.domain.FloatTrumpetResult;
import com.valnonor.sdk.domain.HamePageMessage;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 小号列表窗口
 */
public class TrumpetWindow implements View.OnClickListener {
    private Context context;// Applicationcontext  上下文对象
    private ImageView closeButton;// 关闭按钮
    /**
     * Static: the root of the latest window, replaced by each show() call.
     */
    private static LinearLayout rootView;// 根view
    private Animation inAnimation;
    private Animation outAnimation;
    /**
     * Backs the adapter; it starts empty, so the list shows no rows until the request returns, and
     * it is only ever appended to.
     */
    private List<FloatTrumpetResult.CBean> trumpets = new ArrayList<FloatTrumpetResult.CBean>();
    private TrumpetAdapter adapter;
    private ListView trumpetList;
    private HamePageMessage pageMessage;// 回调消息
    private Handler handler = new Handler();
    private LayoutInflater inflater;
    private static TrumpetWindow instance;// TrumpetWindow对象实例
    private LinearLayout sumLayout; // 主布局

    /**
     * rootView is inflated before any lookup, and initTrumpetList creates and sets the adapter
     * before loadTrumpets can call notifyDataSetChanged on it.
     */
    public TrumpetWindow(Context context, HamePageMessage pageMessage) {
        this.context = context;
        this.pageMessage = pageMessage;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (LinearLayout) inflater.inflate(MResource.getIdByName(context, "layout", "window_trumpet"), null);
        initAnimations();// 初始化动态效果
        initSumLayout();// 初始化SumLayout
        // 关闭按钮
        closeButton = rootView.findViewById(MResource.getIdByName(context, "id", "close"));
        closeButton.setOnClickListener(this);
        initTrumpetList();
    }

    /**
     * Each call builds a new window over a newly inflated layout and returns its root; the caller
     * attaches it.
     */
    public static LinearLayout show(Context context, HamePageMessage pageMessage) {
        if (rootView == null) {
            instance = new TrumpetWindow(context, pageMessage);
        } else {
            instance = null;
            rootView = null;
            instance = new TrumpetWindow(context, pageMessage);
        }
        return rootView;
    }

    /**
     * 加载喇叭列表
     */
    private void loadTrumpets() {
        // doInBackground makes the request off the main thread; onPostExecute runs on the main
        // thread, where the list and adapter may be changed.
        new AsyncTask<Void, Void, FloatTrumpetResult>() {

            @Override
            protected FloatTrumpetResult doInBackground(Void... voids) {
                return ApiClient.getInstance(context).getFloatTrumpet();
            }

            @Override
            protected void onPostExecute(FloatTrumpetResult trumpetResult) {
                super.onPostExecute(trumpetResult);
                // Rows are added only when the result is present, its A field is "1" and its C
                // list is non-empty; any other outcome leaves the list as it was, with no error
                // shown.
                if (trumpetResult != null && trumpetResult.getA().equals("1") && trumpetResult.getC() != null && trumpetResult.getC().size() > 0) {
                    trumpets.addAll(trumpetResult.getC());
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    public void initTrumpetList() {
        trumpetList = rootView.findViewById(MResource.getIdByName(context, "id", "trumpet_list"));
        adapter = new TrumpetAdapter();
        trumpetList.setAdapter(adapter);

        loadTrumpets();
    }

    /*
     * 初始化动画效果
     */
    private void initAnimations() {
        if (!FloatHomePage.isPortrait) {
            inAnimation = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_in"));
            outAnimation = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_out"));
        } else {
            inAnimation = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_in2"));
            outAnimation = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_out2"));
        }
        inAnimation.setFillEnabled(true);
        inAnimation.setFillAfter(true);
        outAnimation.setFillEnabled(true);
        outAnimation.setFillAfter(true);
    }

    /**
     * 初始化SumLayout
     */
    public void initSumLayout() {
        // 主体布局
        sumLayout = rootView.findViewById(MResource.getIdByName(context, "id", "sum_lin"));
        sumLayout.setAnimation(inAnimation);
        sumLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Only the close button is registered with this listener; the id check keeps any other
        // view from triggering the close.
        if (view.getId() == closeButton.getId()) {
            // Disabled first so that repeated taps during the 500 ms wait post only one
            // sendMessage(false).
            closeButton.setClickable(false);
            sumLayout.setAnimation(outAnimation);
            sumLayout.setVisibility(View.INVISIBLE);
            handler.postDelayed(new Runnable() {
                public void run() {
                    pageMessage.sendMessage(false);
                }
            }, 500);
        }
    }

    public class TrumpetAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return trumpets.size();
        }

        @Override
        public Object getItem(int i) {
            return trumpets.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is just its position.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Recycled rows are reused as they come; every field and the click listener are set
            // again below, so nothing from a row's previous position carries over.
            if (view == null) {
                view = View.inflate(context, MResource.getIdByName(context, "layout", "trumpet_item"), null);
            }
            final TextView nameText = view.findViewById(MResource.getIdByName(context, "id", "trumpet_name"));
            TextView nowText = view.findViewById(MResource.getIdByName(context, "id", "trumpet_now"));
            ImageView changeButton = view.findViewById(MResource.getIdByName(context, "id", "change_nickname"));

            nameText.setText(trumpets.get(position).getNickname());
            // A row shows the "now" marker when its username equals the current trumpet username;
            // GONE on the others also clears a marker left on a recycled view.
            if (trumpets.get(position).getUsername().equals(ValnonorSDKAppService.userInfo.trumpetusername)) {
                nowText.setVisibility(View.VISIBLE);
            } else {
                nowText.setVisibility(View.GONE);
            }

            changeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position and nameText are captured when the row is bound; after a rename
                    // both the stored nickname and the visible text change, so the row stays
                    // correct when it is redrawn.
                    AlertDialog dialog = new ChangeNicknameDialog(context, new NicknameListener() {
                        @Override
                        public void onNicknameChanged(String nickname) {
                            trumpets.get(position).setNickname(nickname);
                            nameText.setText(nickname);
                        }
                    }, trumpets.get(position).getUsername());
                    dialog.show();
                    // Both outside touch and the back key are disabled, so neither dismisses the
                    // dialog.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    // Clearing these flags after show() lets the dialog window take focus and
                    // receive the soft keyboard.
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            });

            return view;
        }
    }

    /**
     * Passed to ChangeNicknameDialog along with the username; the adapter's implementation updates
     * the item and its row with the new nickname.
     */
    public interface NicknameListener {
        void onNicknameChanged(String nickname);
    }

}
