/*
 * Shows a server list in the floating side view under two tabs, paging results from ApiClient by a
 * type of "1" or "0". Each tab tap or pull-to-refresh cancels the running load, clears servers,
 * sets page back to 1 and starts over. An idle stop at the bottom loads the next page only once
 * the previous task has finished. When the server's current page reaches its total, reachedEnd is
 * set and a sentinel row marked isOver is appended, which the adapter draws with its details
 * hidden. The close button plays the out animation and then reports to callback.
 */
package com.valnonor.sdk.sideview;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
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

import com.valnonor.sdk.domain.HamePageMessage;
import com.valnonor.sdk.domain.ServerResult;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class ServerWindow implements View.OnClickListener {

	public static LinearLayout rootView;
	public Context context;
	public LayoutInflater inflater;
	public LinearLayout sumLayout;
	public Animation inAnimation;
	public Animation outAnimation;
	public Handler handler = new Handler();
	public ImageView closeButton;
	public static ServerWindow instance;
	public HamePageMessage callback;
	public TextView alreadyText;
	public TextView soonText;
	public ListView listView;
	public List<ServerResult.ListsBean> servers;
	public ServerAdapter adapter;
	public boolean reachedEnd = false;
	/**
	 * One-based page sent with type to getServerList; tab switches and refresh set it back to 1.
	 */
	public int page = 1;
	/**
	 * Type for the current tab: "1" at start and after tapping alreadyText, "0" after tapping
	 * soonText.
	 */
	public String type = "1";
	public SwipeRefreshLayout refreshLayout;
	/** The latest page load; a tab switch or refresh cancels it, so its reply is not added. */
	public AsyncTask<Void, Void, ServerResult> task;

	/**
	 * bindViews must run before loadServers because it creates servers and adapter, which the
	 * reply handler fills and notifies. setAdapter comes only after bindViews, once the adapter
	 * exists.
	 */
	public ServerWindow(Context context, HamePageMessage callback) {
		this.callback = callback;
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = (LinearLayout) inflater.inflate(
				MResource.getIdByName(context, "layout", "fragment_server"), null);
		setupAnimations();
		setupSumLayout();
		bindViews();
		loadServers();
		listView.setAdapter(adapter);
	}

	/**
	 * Either branch builds a fresh window whose constructor reassigns rootView, so the layout
	 * returned is always the one just inflated.
	 */
	public static LinearLayout show(Context context, HamePageMessage callback) {

		if (rootView == null) {
			instance = new ServerWindow(context, callback);
		} else {
			instance = null;
			rootView = null;
			instance = new ServerWindow(context, callback);
		}

		return rootView;
	}

	public void bindViews() {
		closeButton = rootView.findViewById(MResource.getIdByName(
				this.context, "id", "close"));
		closeButton.setOnClickListener(this);
		alreadyText = rootView.findViewById(MResource.getIdByName(
				this.context, "id", "Already_text"));
		soonText = rootView.findViewById(MResource.getIdByName(
				this.context, "id", "soon_text"));
		alreadyText.setOnClickListener(this);
		soonText.setOnClickListener(this);
		listView = rootView.findViewById(MResource.getIdByName(context,
				"id", "sever_list"));
		refreshLayout = rootView.findViewById(MResource.getIdByName(context, "id", "swipeRefreshLayout"));
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light
		);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting the list and page to 1 before loading, and cancelling the load still
				// running, stops a refresh from adding items after the old ones.
				task.cancel(false);
				servers.clear();
				reachedEnd = false;
				page = 1;
				adapter.notifyDataSetChanged();
				loadServers();
				// The spinner is hidden at once rather than when the new page arrives.
				refreshLayout.setRefreshing(false);
			}
		});
		servers = new ArrayList<>();
		adapter = new ServerAdapter();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			// Set by onScroll when the last row is visible and cleared after each idle stop, so
			// one stop at the bottom gives at most one load or one toast.
			private boolean atEnd = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (atEnd
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// "reachedEnd" is true once the last page is reached. After that, scrolling only
					// shows the toast. While a page is still loading, scrolling starts no other.
					if (!reachedEnd) {
						if (task.getStatus() == AsyncTask.Status.FINISHED) {
							page++;
							loadServers();
						}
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
				// Example: with 8 rows and rows 3 to 7 showing, 3 + 5 = 8, so the end is reached.
				// totalItemCount > 0 keeps an empty list (0 + 0 == 0) from counting.
				if ((firstVisibleItem + visibleItemCount == totalItemCount)
						&& totalItemCount > 0) {
					atEnd = true;
				}
			}
		});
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

	public class ServerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return servers.size();
		}

		@Override
		public Object getItem(int position) {
			return servers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = ViewGroup.inflate(context, MResource.getIdByName(context,
					"layout", "valnonor_server_item"), null);
			TextView day = view.findViewById(MResource.getIdByName(
					context, "id", "item_time_day"));
			TextView hour = view.findViewById(MResource.getIdByName(
					context, "id", "item_time_hour"));
			TextView sernumber = view.findViewById(MResource
					.getIdByName(context, "id", "item_server_number"));
			TextView xian = view.findViewById(MResource.getIdByName(context, "id", "item_server_xian"));
			LinearLayout li1 = view.findViewById(MResource.getIdByName(context, "id", "item_server_li1"));
			// Sentinel rows hide both the xian view and the li1 block. For other rows, day, hour
			// and a non-empty server name are set only when present, which leaves the layout's own
			// text otherwise.
			if(servers.get(position).isOver){
				xian.setVisibility(View.GONE);
				li1.setVisibility(View.GONE);
			}else{
				if (servers.get(position).getDay() != null) {
					day.setText(servers.get(position).getDay());
				}
				if (servers.get(position).getHour() != null) {
					hour.setText(servers.get(position).getHour());
				}
				if (servers.get(position).getServername() != null && !servers.get(position).getServername().equals("")) {
					sernumber.setText(servers.get(position).getServername());
				}
			}

			return view;
		}
	}

	public void loadServers() {

		// Kept in task so onClick and onRefresh can cancel it. cancel(false) does not interrupt
		// the request; AsyncTask then runs onCancelled instead of onPostExecute.
		task = new AsyncTask<Void, Void, ServerResult>() {
			@Override
			protected ServerResult doInBackground(Void... params) {
				ServerResult result = null;
				try {
					// Any exception in the request becomes a null result, and the result handler
					// then steps the page counter back.
					result = ApiClient.getInstance(context).getServerList(page +"" ,type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(ServerResult result) {
				super.onPostExecute(result);
				// When the request fails, the player is told, and the page counter steps back so the
				// next scroll asks for the failed page again; the last-page state and the sentinel
				// row stay unchanged.
				if (result == null) {
					if (page > 1) page--;
					Toast.makeText(context, "连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
					return;
				}
				// A non-null reply with an empty list adds nothing but can still end paging below.
				if (result.getLists() != null && result.getLists().size() != 0) {
					servers.addAll(result.getLists());
				}
				adapter.notifyDataSetChanged();
				// Example: with total_page 2, the reply for page 2 has now_page 2, and 2 >= 2, so
				// reachedEnd is set and the sentinel is added. With >=, a total of 0 also ends
				// paging after the first reply.
				if(result.getNow_page() >= result.getTotal_page()){
					reachedEnd = true;
					// sentinel item that ends the list
					ServerResult.ListsBean bean = new ServerResult.ListsBean();
					bean.isOver = true;
					// The sentinel counts as a row, so the bottom check still fires on it and then
					// only shows the toast.
					servers.add(bean);
					adapter.notifyDataSetChanged();
				}
			}
		}.execute();
	}

	public void setupSumLayout() {
		sumLayout = rootView.findViewById(MResource.getIdByName(
				context, "id", "sum_lin"));
		sumLayout.setAnimation(inAnimation);
		sumLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == alreadyText.getId()) {
			// The pressed tab gets kf_press_bg and the other kf_normal_bg, and the text colours
			// are swapped to match.
			alreadyText.setBackgroundResource(MResource.getIdByName(context,
					"drawable", "kf_press_bg"));
			soonText.setBackgroundResource(MResource.getIdByName(context,
					"drawable", "kf_normal_bg"));
			alreadyText.setTextColor(Color.parseColor("#ffff802f"));
			soonText.setTextColor(Color.parseColor("#ff99a6a0"));
			// Switching tab cancels the load still running, clears the list and restarts paging
			// from page 1 with the new type.
			task.cancel(false);
			servers.clear();
			adapter.notifyDataSetChanged();
			page = 1;
			reachedEnd = false;
			type = "1";
			loadServers();
		}

		if (v.getId() == closeButton.getId()) {
			// Disabling the button stops a second tap from scheduling another callback while the
			// out animation runs during the 500 ms delay.
			closeButton.setClickable(false);
			sumLayout.setAnimation(outAnimation);
			sumLayout.setVisibility(View.INVISIBLE);
			handler.postDelayed(new Runnable() {
				public void run() {
					callback.sendMessage(false);
				}
			}, 500);
		}
		if (v.getId() == soonText.getId()) {
			alreadyText.setBackgroundResource(MResource.getIdByName(context,
					"drawable", "kf_normal_bg"));
			soonText.setBackgroundResource(MResource.getIdByName(context,
					"drawable", "kf_press_bg"));
			alreadyText.setTextColor(Color.parseColor("#ff99a6a0"));
			soonText.setTextColor(Color.parseColor("#ffff802f"));
			// Same reset as the other tab, but paging restarts with type "0".
			task.cancel(false);
			servers.clear();
			adapter.notifyDataSetChanged();
			page = 1;
			reachedEnd = false;
			type = "0";
			loadServers();
		}
	}

}
