/*
 * Shows the user's coupons in the floating side view, loading them a page at a time from
 * ApiClient, starting at page 1. The constructor inflates the static rootView, loads the
 * animations, sets up the list (which starts the first fetch) and then wires the close button.
 * Each idle stop at the bottom of the list raises page and fetches again, until the server reports
 * its last page. If no coupon has been loaded after a reply, the image_null view replaces the
 * list. Closing plays the out animation and then pops the last page from FloatHomePage directly
 * instead of calling a listener.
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.CouponMyListResult;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class MyCouponWindow implements View.OnClickListener {

	public static LinearLayout rootView;
	public Context context;
	public LayoutInflater inflater;
	public LinearLayout sumLayout;
	public Animation inAnimation;
	public Animation outAnimation;
	public Handler handler = new Handler();
	public ImageView closeButton;
	public static MyCouponWindow instance;
	public ListView listView;
	public CouponAdapter adapter;
	public List<CouponMyListResult.ListsBean> coupons = new ArrayList<>();
	/**
	 * One-based page number, sent as a string to getMyCoupons; the first fetch asks for page 1.
	 */
	public int page = 1;
	/**
	 * No more pages: this becomes true once the current page equals the
	 * total page count.
	 */
	public boolean reachedEnd = false;

	/**
	 * setupAnimations runs before setupSumLayout because the panel is given inAnimation there.
	 * setupList starts the first fetch before the close button is bound.
	 */
	public MyCouponWindow(Context context) {
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = (LinearLayout) inflater.inflate(
				MResource.getIdByName(context, "layout", "window_my_coupon"), null);
		setupAnimations();
		setupSumLayout();
		setupList();
		closeButton = rootView.findViewById(MResource.getIdByName(
				this.context, "id", "close"));
		closeButton.setOnClickListener(this);
	}

	public static LinearLayout getRootView() {
		return rootView;
	}

	/**
	 * Every call builds a fresh window, so the returned rootView is the one its constructor just
	 * inflated, and instance points at that window.
	 */
	public static LinearLayout show(Context context) {

		if (rootView == null) {
			instance = new MyCouponWindow(context);
		} else {
			instance = null;
			rootView = null;
			instance = new MyCouponWindow(context);
		}

		return rootView;
	}

	public void setupList() {
		listView = rootView.findViewById(MResource.getIdByName(context,
				"id", "coupon_list"));
		adapter = new CouponAdapter();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			// Raised by onScroll once the last row is on screen, then consumed and cleared on the
			// next idle stop, so each stop at the bottom causes one fetch or one toast.
			private boolean atEnd = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (atEnd
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (!reachedEnd) {
						page++;
						fetchCoupons();
					} else {
						Toast.makeText(context, "沒有更多数据", Toast.LENGTH_SHORT)
								.show();
					}

					atEnd = false;

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: with 10 coupons and rows 5 to 9 visible, 5 + 5 = 10 marks the end. An
				// empty list is excluded by totalItemCount > 0.
				if ((firstVisibleItem + visibleItemCount == totalItemCount)
						&& totalItemCount > 0) {
					atEnd = true;
				}
			}
		});
		listView.setAdapter(adapter);
		fetchCoupons();
	}

	public final void setupAnimations() {
		if (!FloatHomePage.isPortrait) {
			inAnimation = AnimationUtils.loadAnimation(context,
					MResource.getIdByName(context, "anim", "homepage_in"));
			outAnimation = AnimationUtils.loadAnimation(context,
					MResource.getIdByName(context, "anim", "homepage_out"));
		} else {
			inAnimation = AnimationUtils.loadAnimation(context,
					MResource.getIdByName(context, "anim", "homepage_in2"));
			outAnimation = AnimationUtils.loadAnimation(context,
					MResource.getIdByName(context, "anim", "homepage_out2"));
		}
		inAnimation.setFillEnabled(true);
		inAnimation.setFillAfter(true);
		outAnimation.setFillEnabled(true);
		outAnimation.setFillAfter(true);
	}

	public void setupSumLayout() {
		sumLayout = rootView.findViewById(MResource.getIdByName(
				context, "id", "sum_lin"));
		sumLayout.setAnimation(inAnimation);
		sumLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == closeButton.getId()) {
			// Disabling the button keeps a second tap from posting another page removal during the
			// 500 ms the out animation gets to run.
			closeButton.setClickable(false);
			sumLayout.setAnimation(outAnimation);
			sumLayout.setVisibility(View.INVISIBLE);
			handler.postDelayed(new Runnable() {
				public void run() {
					FloatHomePage.removeLastPage();
				}
			}, 500);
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row passed back in convertView is reused, so every field below is set on each call
			// and no text from a previous coupon remains.
			if (convertView == null) {
				convertView = ViewGroup.inflate(context, MResource.getIdByName(context, "layout", "coupon_item"), null);
			}
			TextView couponMoney = convertView.findViewById(MResource.getIdByName(context, "id", "coupon_number"));
			TextView need_number = convertView.findViewById(MResource.getIdByName(context, "id", "need_number"));
			TextView coupon_name = convertView.findViewById(MResource.getIdByName(context, "id", "discount_name"));
			TextView gameName = convertView.findViewById(MResource.getIdByName(context, "id", "game_name"));
			TextView endtime = convertView.findViewById(MResource.getIdByName(context, "id", "endtime"));

			couponMoney.setText(coupons.get(position).getCoupon_money());
			// The minimum-spend line wraps pay_money in a fixed prefix and suffix.
			need_number.setText("满" + coupons.get(position).getPay_money()
					+ "元可用");
			coupon_name.setText(coupons.get(position).getCoupon_name());
			gameName.setText(coupons.get(position).getGamename());
			endtime.setText("有效期至:" + coupons.get(position).getEnd_time());
			return convertView;
		}
	}

	public final void fetchCoupons() {
		new AsyncTask<Void, Void, CouponMyListResult>() {
			@Override
			protected CouponMyListResult doInBackground(Void... params) {
				// page is read when the background work runs and is turned into a string with page
				// + "".
				return ApiClient.getInstance(context).getMyCoupons(page + "");
			}

			@Override
			protected void onPostExecute(CouponMyListResult result) {
				super.onPostExecute(result);
				// A non-null result with an empty list changes nothing here: page stays where the
				// scroll listener put it, and reachedEnd stays false.
				if (result != null && result.getLists() != null
						&& result.getLists().size() > 0) {
					coupons.addAll(result.getLists());
					adapter.notifyDataSetChanged();
					// last page reached, stop paging
					if (result.getTotal_page() == result
							.getNow_page()) {
						// Example: with total_page 3, fetches go out for pages 1, 2 and 3. The
						// third reply has now_page 3, equal to the total, so reachedEnd is set and
						// further bottom stops only show the toast.
						reachedEnd = true;
					}
				} else if (result == null && page > 1) {
					// the request failed: step back so the next scroll asks for this page again
					page--;
				}
				// Checked after every reply, failed ones included. If nothing has been loaded yet,
				// the image_null view in sumLayout is shown and the list is hidden; nothing here
				// shows the list again.
				if (coupons.size() == 0) {
					sumLayout.findViewById(MResource.getIdByName(MyCouponWindow.this.context,
							"id", "image_null")).setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}
		}.execute();
	}

}
