/*
 * Builds a coupon-claim panel from the window_coupon layout and keeps the newest panel in the
 * static instance and rootview fields. The constructor inflates the layout, loads the in/out
 * animations, shows the content area, wires the close button, and then sets up the list, which
 * starts an asynchronous coupon load. Tapping a row sends a claim for that coupon through
 * ApiClient and removes the row when the server accepts it. The close button plays the out
 * animation and calls message.sendMessage(false) 500 ms later, and the my-coupons link replaces
 * the page with MyCouponWindow through FloatHomePage.addPage.
 */
package com.valnonor.sdk.sideview;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.CouponListResult;
import com.valnonor.sdk.domain.HamePageMessage;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 领取代金券
 */

public class CouponWindow implements View.OnClickListener {
    public Context context;
    /**
     * Static, so every new CouponWindow overwrites both fields, and getRootView returns the view
     * of the window built most recently.
     */
    public static CouponWindow instance = null;
    public static LinearLayout rootview = null;
    public Handler handler = new Handler();

    public LinearLayout sumlin = null;
    public ImageView close = null;
    public Animation in;
    public Animation out;
    public LayoutInflater inflater;
    public ListView list;
    public CouponAdapter adapter;
    /**
     * 我的优惠券
     */
    public TextView myCouponText;
    public HamePageMessage message;
    /**
     * Backs the adapter. It grows only in loadCoupons and shrinks only in redeemCoupon, and both
     * changes run in onPostExecute on the main thread, each followed by notifyDataSetChanged.
     */
    public List<CouponListResult.CBean.DataBean> coupons = new ArrayList<>();

    public CouponWindow(Context context, HamePageMessage message) {
        this.message = message;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int viewId = MResource.getIdByName(context, "layout", "window_coupon");
        rootview = (LinearLayout) inflater.inflate(viewId, null);
        // initAnimation has to run before showSum, because showSum attaches the in animation to
        // the content area.
        initAnimation();
        showSum();

        close = rootview.findViewById(MResource.getIdByName(context, "id", "close"));
        close.setOnClickListener(this);
        setupList();

    }

    /**
     * Both branches construct a new window, so each call returns a freshly inflated view; the else
     * branch only clears the old static references first.
     */
    public static LinearLayout show(Context context, HamePageMessage message) {
        if (rootview == null) {
            instance = new CouponWindow(context, message);
        } else {
            instance = null;
            rootview = null;
            instance = new CouponWindow(context, message);
        }
        return rootview;
    }

    public static LinearLayout getRootView() {
        return rootview;
    }

    public void setupList(){
        myCouponText = rootview.findViewById(MResource.getIdByName(context, "id", "my_coupon"));
        myCouponText.setOnClickListener(this);
        list = rootview.findViewById(MResource.getIdByName(context, "id", "coupon_list"));
        adapter = new CouponAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cid is turned into a String by concatenating it with an empty string, and
                // the position is passed along so the claim can remove that exact row.
                redeemCoupon(coupons.get(position).getCid()+"",position);
            }
        });
        loadCoupons();

    }

    /**
     * The index i is the row position at click time. The coupon at that index is kept and removed
     * itself once the request returns, so a claim that shifts the list in between does no harm.
     */
    public final void redeemCoupon(final String cid, final int i) {
        final CouponListResult.CBean.DataBean coupon = coupons.get(i);
        new AsyncTask<Void,Void,ABCResult>(){

            @Override
            public ABCResult doInBackground(Void... voids) {
                return ApiClient.getInstance(context).receiveCoupon(cid);
            }

            @Override
            public void onPostExecute(ABCResult result) {
                super.onPostExecute(result);
                if(result!=null){
                    // Only a code of "1" counts as a successful claim; any other code, or a null
                    // result, leaves the list unchanged and shows nothing.
                    if(result.getA().equals("1")){
                        //领取成功
                        coupons.remove(coupon);
                        adapter.notifyDataSetChanged();
                        // The toast text is the server's own message, taken from getB.
                        Toast.makeText(context,result.getB(),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute();
    }

    public final void loadCoupons() {
        new AsyncTask<Void, Void, CouponListResult>() {

            @Override
            public CouponListResult doInBackground(Void... voids) {
                return ApiClient.getInstance(context).getCouponList();
            }

            @Override
            public void onPostExecute(CouponListResult couponListResult) {
                super.onPostExecute(couponListResult);
                // New coupons are appended to any rows already present, not swapped in. A null
                // result, a null C, null data or an empty list all take the else branch.
                if (couponListResult != null && couponListResult.getC() != null && couponListResult.getC().getData()!=null && couponListResult.getC().getData().size()>0) {
                    coupons.addAll(couponListResult.getC().getData());
                    adapter.notifyDataSetChanged();
                }else {
                    // The empty-state image is looked up inside sumlin, and the list is hidden so
                    // that only the image shows.
                    sumlin.findViewById(MResource.getIdByName(context, "id", "image_null")).setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * 初始化动画
     */
    public final void initAnimation() {
        if (!FloatHomePage.isPortrait) {
            in = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_in"));
            out = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_out"));
        } else {
            in = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_in2"));
            out = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_out2"));
        }
        // Fill-after keeps the last frame of each animation once it ends, so the panel stays in or
        // out of view instead of snapping back.
        in.setFillEnabled(true);
        in.setFillAfter(true);
        out.setFillEnabled(true);
        out.setFillAfter(true);
    }

    public void showSum() {
        sumlin = rootview.findViewById(MResource.getIdByName(context, "id", "sum_lin"));
        sumlin.setAnimation(in);
        sumlin.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == close.getId()) {
            // Clicks are disabled right away so a second tap during the 500 ms delay cannot queue
            // another close message.
            close.setClickable(false);
            sumlin.setAnimation(out);
            sumlin.setVisibility(View.INVISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    message.sendMessage(false);
                }
            }, 500);
        }
        // The my-coupons link swaps the content area to the MyCouponWindow page.
        if(v.getId()==myCouponText.getId()) {
            FloatHomePage.addPage(MyCouponWindow.show(context));
        }
    }

    public class CouponAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return coupons.size();
        }

        @Override
        public Object getItem(int position) {
            return coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused. All five text fields are rewritten below, so a reused row
            // shows no data from the coupon it last displayed.
            if(view==null){
                view=View.inflate(context, MResource.getIdByName(context,"layout","coupon_item"),null);
            }
            TextView couponMoney=view.findViewById(MResource.getIdByName(context,"id","coupon_number"));
            TextView fullText = view.findViewById(MResource.getIdByName(context, "id", "need_number"));
            TextView couponName = view.findViewById(MResource.getIdByName(context, "id", "discount_name"));
            TextView gameName = view.findViewById(MResource.getIdByName(context, "id", "game_name"));
            TextView endTime = view.findViewById(MResource.getIdByName(context, "id", "endtime"));

            couponMoney.setText(coupons.get(i).getCoupon_money());
            // The minimum spend is wrapped in fixed Chinese text, for example a pay_money of 50
            // gives 满50元可用.
            fullText.setText("满"+coupons.get(i).getPay_money()+"元可用");
            couponName.setText(coupons.get(i).getName());
            gameName.setText(coupons.get(i).getGamename());
            endTime.setText("有效期至:"+coupons.get(i).getEnd_time());

            return view;
        }
    }
}
