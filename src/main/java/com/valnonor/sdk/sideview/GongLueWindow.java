/*
 * Shows a paged list of articles with pull-to-refresh inside the floating home page, and opens a
 * tapped article as an H5Window page pushed onto FloatHomePage. The constructor inflates the
 * layout, wires up the list and starts the first load. loadData runs ApiClient.getGongLue off the
 * main thread and appends each page to the shared items list that GongLueAdapter renders. The
 * page, reachedEnd and task fields are shared by the scroll listener, the refresh listener and
 * loadData, which move through pages one at a time. The back button plays the exit animation and
 * reports to pageMessage after a delay.
 */
package com.valnonor.sdk.sideview;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.GongLueResult;
import com.valnonor.sdk.domain.HamePageMessage;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.ImageLoader;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class GongLueWindow implements View.OnClickListener {
    public Context context;
    public LayoutInflater inflater;
    public LinearLayout sumLinear;
    /**
     * Static and reassigned by every constructor, so it holds the root view of the latest window,
     * which show returns.
     */
    public static LinearLayout rootView;
    public static GongLueWindow instance;

    public Handler handler;
    public Animation anim_in;
    public Animation anim_out;
    public HamePageMessage pageMessage;
    public ImageView back;
    //资讯攻略
    public ListView listView;
    public List<GongLueResult.ListsBean> items;
    public GongLueAdapter adapter;
    /**
     * The 1-based page that loadData requests next. A bottom-of-list scroll raises it, a failed
     * later page lowers it again, and a refresh resets it to 1.
     */
    public int page;
    public boolean reachedEnd; // 是否已加载到最后一页
    public SwipeRefreshLayout refreshLayout;
    public AsyncTask<Void, Void, GongLueResult> task; // 最近一次加载，刷新时取消

    public GongLueWindow(Context context, HamePageMessage pageMessage) {
        handler=new Handler();
        page=1;
        reachedEnd = false; // 初始化为false
        this.pageMessage=pageMessage;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the caller decides where the returned view goes. Every
        // lookup below searches this root, and initAnimation must run before initSumView because
        // initSumView attaches anim_in.
        rootView = (LinearLayout) inflater.inflate(MResource.getIdByName(context, "layout", "fragment_gong_lue"), null);
        // 加载动画
        initAnimation();
        // 获取布局
        initSumView();
        // 获取点击事件
        back = rootView.findViewById(MResource.getIdByName(context, "id", "fragment_gonglue_back"));
        back.setOnClickListener(this);
        // 获取ListView
        setupList();

        //刷新调用
        loadData();
    }

    /**
     * Each call builds a fresh window whose constructor overwrites the static rootView and
     * instance, then returns that new root view.
     */
    public static LinearLayout show(Context context, HamePageMessage pageMessage) {
        if (rootView == null) {
            instance = new GongLueWindow(context,pageMessage);
        }
        else {
            instance=null;
            rootView=null;
            instance = new GongLueWindow(context,pageMessage);
        }
        return rootView;
    }

    /**
     * Starts one background fetch for the current page and keeps it in task so a refresh can
     * cancel it. On success the entries are appended, and once now_page equals total_page, later
     * bottom scrolls only show a toast. A null result or null list appends nothing, and if page is
     * above 1 it is stepped back. For example, a failed load of page 3 leaves page at 2, so the
     * next bottom scroll requests 3 again.
     */
    public void loadData() {
        task = new AsyncTask<Void, Void, GongLueResult>() {
            @Override
            protected GongLueResult doInBackground(Void... params) {
                GongLueResult gongLueResult = null;
                // Any exception from the request is printed and becomes a null result, which
                // onPostExecute treats as a failure.
                try {
                    gongLueResult = ApiClient.getInstance(context)
                            .getGongLue("6", String.valueOf(page));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return gongLueResult;
            }

            @Override
            protected void onPostExecute(GongLueResult result) {
                super.onPostExecute(result);
                if (result != null && result.getLists() != null) {
                    items.addAll(result.getLists());
                    adapter.notifyDataSetChanged();

                    // 检查是否加载到了最后一页
                    if (result.getTotal_page() == result.getNow_page()) {
                        reachedEnd = true;
                    }
                } else if (page > 1) {
                    // 加载失败，页码退回，下次滑到底部重新加载这一页
                    page--;
                }
                // The toast appears only for a null result, not for a result whose list is null.
                if (result == null) {
                    Toast.makeText(context, "连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    // 资讯攻略
    public void setupList() {
        listView = rootView.findViewById(MResource.getIdByName(context, "id", "fragment_gonglue_list"));
        items = new ArrayList<>();
        adapter = new GongLueAdapter();
        listView.setAdapter(adapter);

        // 获取刷新控件
        refreshLayout = rootView.findViewById(MResource.getIdByName(context, "id", "swipeRefreshLayout"));
        // 设置下拉刷新的动画效果
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light
        );
        // 设置刷新监听
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 取消还在进行的加载，清除数据
                task.cancel(false);
                items.clear();
                reachedEnd = false;
                page = 1;
                adapter.notifyDataSetChanged();
                // 重新加载数据
                loadData();
                // 停止刷新动画
                refreshLayout.setRefreshing(false);
            }
        });

        //item的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped entry's url opens in an H5Window page whose callback removes the last
                // page from FloatHomePage.
                FloatHomePage.addPage(H5Window.show(context, new HamePageMessage() {
                    @Override
                    public void sendMessage(boolean isSuccess) {
                        FloatHomePage.removeLastPage();
                    }
                }, items.get(position).getUrl(), "资讯攻略"));
            }
        });

        //ListView的滑动事件
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set once the last row has been visible and read when scrolling stops, then cleared,
            // so one scroll to the bottom triggers at most one load.
            public boolean atBottom = false;
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 检查是否滚动到底部
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && totalItemCount > 0) {
                    atBottom = true;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 检查滚动状态
                if (atBottom && scrollState == SCROLL_STATE_IDLE) {
                    if (!reachedEnd) {
                        page++;
                        loadData();
                    } else {
                        Toast.makeText(context, "沒有更多数据", Toast.LENGTH_SHORT)
                                .show();
                    }
                    atBottom = false;
                }
            }
        });
    }

    /**
     * Landscape and portrait use different enter and exit animations, chosen by
     * FloatHomePage.isPortrait. Fill-after keeps each animation's end state on the view once it
     * finishes.
     */
    public final void initAnimation() {
        if (!FloatHomePage.isPortrait) {
            anim_in = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_in"));
            anim_out = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_out"));
        }else{
            anim_in = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_in2"));
            anim_out = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_out2"));
        }
        anim_in.setFillEnabled(true);
        anim_in.setFillAfter(true);
        anim_out.setFillEnabled(true);
        anim_out.setFillAfter(true);
    }

    public void initSumView() {
        // 背景布局动画
        sumLinear = rootView.findViewById(MResource.getIdByName(context, "id", "sum_lin"));
        sumLinear.setAnimation(anim_in);
        sumLinear.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The exit animation is attached and the content hidden at once. sendMessage(false) runs
        // 500 ms later so the animation can play first. Back is made unclickable so further taps
        // are not dispatched.
        if (v.getId() == back.getId()) {
            sumLinear.setAnimation(anim_out);
            back.setClickable(false);
            sumLinear.setVisibility(View.INVISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageMessage.sendMessage(false);
                }
            }, 500);
        }
    }

    /**
     * Reads items directly, so the list must be notified after every change to items, as loadData
     * and the refresh listener do.
     */
    public class GongLueAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call.
            View itemview = ViewGroup.inflate(context, MResource.getIdByName(context, "layout", "item_gong_lue"), null);
            TextView hot = itemview.findViewById(MResource.getIdByName(context, "id", "item_gonglue_text"));
            // Only entries tagged 活动 get that label and the red background; other rows keep what
            // the row layout defines.
            if (items.get(position).getTag().equals("活动")){
                hot.setText("活动");
                hot.setBackgroundResource(MResource.getIdByName(context, "drawable", "valnonor_red_bg"));
            }
            TextView item_title = itemview.findViewById(MResource.getIdByName(context, "id", "item_gonglue"));
            item_title.setText(items.get(position).getPost_title());

            ImageView item_img = itemview.findViewById(MResource.getIdByName(context, "id", "item_gonglue_img"));
            ImageLoader.loadImage(items.get(position).getPic(), item_img, 0);

            TextView time = itemview.findViewById(MResource.getIdByName(context, "id", "item_gonglue_time"));
            time.setText(items.get(position).getTime());

            return itemview;
        }
    }
}
