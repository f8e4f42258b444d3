/*
 * Shows a paged, pull-to-refresh list of deal listings fetched from ApiClient.getDealList, and
 * keeps the newest window in the static instance and rootview fields. The fields page,
 * isNoMoreData, listsBeans and task are shared by the loader, the refresh listener, the scroll
 * listener and the adapter. Reaching the bottom of the list and letting it settle asks for the
 * next page, and pulling down starts again from page 1. Tapping the header or any row opens a page
 * through ImageLoader.openPage, passing a bundle with actionId 3, a deal flag and the current game
 * id. Closing works the same way as in the other side windows, using the out animation followed by
 * a delayed sendMessage(false).
 */
package com.valnonor.sdk.sideview;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.DealResult;
import com.valnonor.sdk.domain.HamePageMessage;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.ImageLoader;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class DealWindow implements View.OnClickListener {
    public Context context;
    public static DealWindow instance=null;
    public static LinearLayout rootview=null;
    public Handler handler=new Handler();

    public LinearLayout sumlin=null;
    public ImageView close=null;
    public Animation in;
    public Animation out;

    /**
     * One-based page number. Load-more increments it before a request, a failed request steps it
     * back, and a refresh resets it to 1.
     */
    public int page=1;
    /**
     * Once set, load-more sends no more requests and shows a toast instead, and the adapter shows
     * the divider on the last row.
     */
    public boolean isNoMoreData=false; //是否没有更多数据

    public LayoutInflater inflater;
    public ListView dealList;
    public RelativeLayout dealHeader;
    public DealAdapter adapter;
    public SwipeRefreshLayout refreshLayout;

    public List<DealResult.ListsBean> listsBeans;
    /** The latest page load; a refresh cancels it, so its reply is not added. */
    public AsyncTask<Void,Void,DealResult> task;
    public HamePageMessage message;

    public DealWindow(Context context, HamePageMessage message) {
        this.message = message;
        this.context = context;
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int viewId=MResource.getIdByName(context,"layout","fragment_deal");
        rootview=(LinearLayout)inflater.inflate(viewId,null);
        initAnimation();
        showSum();
        close=rootview.findViewById(MResource.getIdByName(context,"id","close"));
        close.setOnClickListener(this);
        initViews();


    }

    /**
     * Both branches construct a new window, so every call inflates a fresh view and starts loading
     * page 1.
     */
    public static LinearLayout show(Context context, HamePageMessage message){

        if (rootview == null) {
            instance = new DealWindow(context,message);
        } else {
            instance = null;
            rootview = null;
            instance = new DealWindow(context,message);
        }

        return rootview;
    }

    /**
     * The results of the requested page are appended to listsBeans. If the request throws, the
     * result is null, the list and flags stay as they were and the page steps back, so the next
     * load-more asks for it again.
     */
    public void loadDeals(){
        task=new AsyncTask<Void,Void,DealResult>(){

            @Override
            public DealResult doInBackground(Void... voids) {

                DealResult result = null;
                try {
                    result = ApiClient.getInstance(context).getDealList(page+"");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onPostExecute(DealResult result) {
                super.onPostExecute(result);
                if(result==null){
                    // The page never goes below 1, so a failed first load leaves page at 1.
                    if(page>1) page--;
                    return;
                }
                // An empty or null list adds no rows, but the last-page check below still runs.
                if(result.getLists()!=null&&result.getLists().size()!=0){
                    listsBeans.addAll(result.getLists());

                    adapter.notifyDataSetChanged();
                }
                // The flag is set only when the two values are equal; for example, now_page 3 with
                // total_page 3 stops further loading.
                if(result.getNow_page()==result.getTotal_page()){
                    isNoMoreData = true;
                }


            }
        }.execute();

    }

    public void initViews() {
        dealList = rootview.findViewById(MResource.getIdByName(context,"id","deal_list"));
        listsBeans = new ArrayList<>();
        dealHeader = rootview.findViewById(MResource.getIdByName(context, "id", "deal_re1"));
        dealHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                // The header sends deal=2, while a row tap sends deal=1 with otherwise the same
                // bundle.
                bundle.putInt("actionId",3);
                bundle.putInt("deal",2);
                bundle.putString("gid", ValnonorSDKAppService.gameId);
                ImageLoader.openPage(context,bundle);
            }
        });
        refreshLayout = rootview.findViewById(MResource.getIdByName(context, "id", "swipeRefreshLayout"));
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh cancels the load still running, clears the rows, resets paging and
                // reloads page 1. The spinner is stopped at once instead of waiting for the load
                // to finish.
                task.cancel(false);
                listsBeans.clear();
                isNoMoreData=false;
                page=1;
                adapter.notifyDataSetChanged();
                loadDeals();
                refreshLayout.setRefreshing(false);

            }
        });
        // Starting the load before the adapter is assigned works because onPostExecute is posted
        // to the main thread, which is still busy running this method, so the adapter exists
        // before the result arrives.
        loadDeals();
        adapter=new DealAdapter();
        dealList.setAdapter(adapter);
        dealList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is not used: every row opens the same page with deal=1 and
                // the current game id.
                Bundle bundle=new Bundle();
                bundle.putInt("actionId",3);
                bundle.putInt("deal",1);
                bundle.putString("gid", ValnonorSDKAppService.gameId);
                ImageLoader.openPage(context,bundle);
            }
        });

        dealList.setOnScrollListener(new AbsListView.OnScrollListener() {
            public boolean scrolledToEnd = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // check if the first item of the list is visible
                boolean firstItemVisible = dealList.getChildAt(0) == null || dealList.getChildAt(0).getTop() >= 0;
                // enabling or disabling the refresh layout
                refreshLayout.setEnabled(firstItemVisible);
                // scrolledToEnd is set in onScroll while the last item is visible, and the next
                // page is requested only when scrolling then comes to rest.
                if (this.scrolledToEnd && scrollState == SCROLL_STATE_IDLE) {
                    //加载更多功能的代码
                    if(!isNoMoreData){
                        // The page is incremented before the request is made; loadDeals steps it
                        // back if the request fails.
                        page++;
                        loadDeals();
                    }else{
                        Toast.makeText(context, "沒有更多数据", Toast.LENGTH_SHORT).show();
                    }

                    // Reset so that another load needs a new scroll to the end, not just another
                    // idle event.
                    this.scrolledToEnd = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // For example, with the first visible item at 8, 5 items visible and 13 in total,
                // 8 + 5 equals 13, so the end has been reached. The totalItemCount > 0 check keeps
                // an empty list from counting as scrolled to the end.
                if(firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0){
                    this.scrolledToEnd = true;
                }
            }
        });

    }


    /**
     * 初始化动画
     */
    public final void initAnimation() {
        if(!FloatHomePage.isPortrait){
             in = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_in"));
             out = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_out"));
        }else {
             in = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_in2"));
             out = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_out2"));
        }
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
    public void onClick(View view) {

        if(view.getId()==close.getId()){
            // Clicks are disabled at once so a repeated tap during the 500 ms delay cannot send a
            // second close message.
            close.setClickable(false);
            sumlin.setAnimation(out);
            sumlin.setVisibility(View.INVISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    message.sendMessage(false);
                }
            },500);
        }
    }


    public class DealAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return listsBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return listsBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The recycled view is ignored and a new row is inflated each time, so the device-icon
            // visibility set below does not carry over from one row to another.
            view=View.inflate(context,MResource.getIdByName(context,"layout","item_deal"),null);
            TextView gameName_text = view.findViewById(MResource.getIdByName(context, "id", "item_gamename"));
            gameName_text.setText(listsBeans.get(i).getGamename());
            ImageView icon = view.findViewById(MResource.getIdByName(context, "id", "item_icon"));
            ImageLoader.loadImage(listsBeans.get(i).getPic1(), icon, 2);
            TextView server_text = view.findViewById(MResource.getIdByName(context, "id", "item_server"));
            server_text.setText("区服:" + listsBeans.get(i).getServer());
            TextView time_text = view.findViewById(MResource.getIdByName(context, "id", "item_time"));
            time_text.setText("上架时间:" + listsBeans.get(i).getTime());
            TextView value_text = view.findViewById(MResource.getIdByName(context, "id", "item_value"));
            value_text.setText("¥" + listsBeans.get(i).getPrices());
            TextView title_text = view.findViewById(MResource.getIdByName(context, "id", "item_title"));
            title_text.setText(listsBeans.get(i).getTitle());
            ImageView android=view.findViewById(MResource.getIdByName(context,"id","item_android"));
            ImageView ios=view.findViewById(MResource.getIdByName(context,"id","item_ios"));
            // A device type of "0" shows the Android icon, "1" shows the iOS icon and "2" shows
            // both; any other value leaves both icons as the layout defines them.
            if(listsBeans.get(i).getDevicetype().equals("0")){
                android.setVisibility(View.VISIBLE);
            }
            if(listsBeans.get(i).getDevicetype().equals("1")){
                ios.setVisibility(View.VISIBLE);
            }
            if(listsBeans.get(i).getDevicetype().equals("2")){
                android.setVisibility(View.VISIBLE);
                ios.setVisibility(View.VISIBLE);
            }
            View xian = view.findViewById(MResource.getIdByName(context, "id", "item_server_xian"));
            // The divider appears only under the final row, and only after the last page has
            // loaded.
            if (isNoMoreData && i == this.getCount() - 1) {
                xian.setVisibility(View.VISIBLE);
            } else {
                xian.setVisibility(View.GONE);
            }
            return view;
        }
    }
}
