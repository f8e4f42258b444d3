/*
 * Builds the gift list panel as a LinearLayout, plays its entrance animation and fills a ListView
 * with gifts fetched page by page through ApiClient on AsyncTasks. The gifts list, the page
 * counter and the end flag are shared by the loader, the adapter, pull-to-refresh and the scroll
 * listener, which all run on the UI thread. Tapping an item's button copies its code if the gift
 * is already claimed; otherwise it sends a claim request and updates that item in place. The close
 * button plays the exit animation and, one second later, calls sendMessage(false) on the
 * HamePageMessage passed in.
 */
package com.valnonor.sdk.sideview;

import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.GiftReceiveResult;
import com.valnonor.sdk.domain.GiftResult;
import com.valnonor.sdk.domain.HamePageMessage;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class WelfareView implements View.OnClickListener {
    /**
     * Replaced on every createView call, so only the most recently built panel is referenced here.
     */
    private static WelfareView instance;

    /**
     * Static, so each new WelfareView overwrites it in its constructor, and createView returns it
     * afterwards.
     */
    private  static LinearLayout rootView;
    private  Context context;
    private  LayoutInflater inflater;
    private Animation inAnimation;
    private Animation outAnimation;
    private ImageView closeButton;
    private LinearLayout sumLayout;
  private   Handler handler = new Handler();
    private HamePageMessage pageMessage;
    private ListView giftList;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Backing data for the adapter. Pages are appended to it in arrival order, and it is only
     * cleared by pull-to-refresh.
     */
    private List<GiftResult.ListsBean> gifts = new ArrayList<>();

    private GiftAdapter adapter;
    /** The latest page load; a refresh cancels it, so its reply is not added. */
    private AsyncTask<Void, Void, GiftResult> giftTask;

    /**
     * One-based number of the page requested by the next load. The scroll listener increments it,
     * refresh resets it, and a failed load steps it back.
     */
    private int page = 1;
    /**
     * Set once the server reports the current page is at or past the total. While set, bottom
     * scrolls only show a toast.
     */
    private boolean reachedEnd = false;
    /**
     * Wall-clock milliseconds of the last scroll-state change that triggered a bottom action.
     * Starting at 0 lets the first check pass the 2 second gap.
     */
    private double previousScrollTime = 0;
    private double lastScrollTime = 0;

    /**
     * Receives the position of the tapped item's action button. It is wired in initViews to either
     * copy or claim.
     */
    public interface GiftClickListener {
        void onItemClick(final int position);

    }

    /**
     * Inflates a fresh row for every call, choosing the claimed or unclaimed layout from the
     * gift's status. Both layouts must contain an item_gift_fuzhi view, because its click is bound
     * after either branch.
     */
    public class GiftAdapter extends BaseAdapter {
        private GiftClickListener itemClickListener;

        public void setItemClickListener(GiftClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public int getCount() {
            return gifts.size();
        }

        @Override
        public Object getItem(int position) {
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view=null;
            // Status "1" means claimed, which shows the code. Any other value shows the claim
            // progress instead.
            if (gifts.get(position).getGetstatus().equals("1")){
                // 已领取
                view=View.inflate(context, MResource.getIdByName(context,"layout","valnonor_item_gift"), null);
                TextView item_gift_title = view.findViewById(MResource.getIdByName(context,"id","item_gift_title"));
                item_gift_title.setText(gifts.get(position).getExcerpt());
                TextView item_gift_number = view.findViewById(MResource.getIdByName(context,"id","item_gift_number"));
                item_gift_number.setText(gifts.get(position).getCode());
                TextView item_gift_name = view.findViewById(MResource.getIdByName(context,"id","item_gift_name"));
                item_gift_name.setText(gifts.get(position).getName());
            }else{
                // 未领取
                view=View.inflate(context, MResource.getIdByName(context,"layout","valnonor_item_gift1"), null);
                // 标题
                TextView item_gift_title = view.findViewById(MResource.getIdByName(context,"id","item_gift_title"));
                item_gift_title.setText(gifts.get(position).getExcerpt());
                // 礼包名字
                TextView item_gift_name = view.findViewById(MResource.getIdByName(context,"id","item_gift_name"));
                item_gift_name.setText(gifts.get(position).getName());
                // 几人领取
                TextView item_gift_received = view.findViewById(MResource.getIdByName(context,"id","item_gift_received"));
                item_gift_received.setText("已有"+gifts.get(position).getPart_num()+"人领取");
                // 剩余百分比
                TextView item_gift_surplus = view.findViewById(MResource.getIdByName(context,"id","item_gift_surplus"));
                // The percentage must be an integer string, since Integer.parseInt throws on
                // anything else.
                int percentageFull=Integer.parseInt(gifts.get(position).getPercentage());
                item_gift_surplus.setText("剩余"+gifts.get(position).getPercentage()+"%");
                ProgressBar item_gift_jindu = view.findViewById(MResource.getIdByName(context,"id","item_gift_jindu"));
                // This equals percentage times 100; for example, "35" gives 3500.
                item_gift_jindu.setProgress((percentageFull*10000)/100);
                // A remaining share of exactly "0" relabels the button and greys it out. The click
                // listener is still attached, but the handler ignores such items.
                if (gifts.get(position).getPercentage().equals("0")){
                    TextView item_gift_fuzhi = view.findViewById(MResource.getIdByName(context,"id","item_gift_fuzhi"));
                    item_gift_fuzhi.setText("已抢完");
                    item_gift_fuzhi.setTextColor(Color.parseColor("#9a9a9a"));
                    item_gift_fuzhi.setBackgroundResource(MResource.getIdByName(context,"drawable","round_fuzhi_huise"));
                }
            }
            // Looked up again here because each branch declared its own local. The position is
            // captured so the listener reports the row it was built for.
            TextView item_gift_fuzhi = view.findViewById(MResource.getIdByName(context,"id","item_gift_fuzhi"));
            item_gift_fuzhi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(position);
                }
            });
            return view;
        }

    }

    /**
     * Both branches build a new WelfareView. The constructor sets the static rootView, so the
     * returned layout always belongs to the panel just created.
     */
    public static LinearLayout createView(Context context, HamePageMessage pageMessage) {
        if (rootView == null) {
            instance = new WelfareView(context, pageMessage);
        } else {
            instance = null;
            rootView = null;
            instance = new WelfareView(context, pageMessage);
        }

        return rootView;
    }


    /**
     * Order matters here. The layout must be inflated before the lookups, animations must load
     * before startEntrance uses inAnimation, and initViews must create the adapter before
     * loadGifts's result can notify it.
     */
    public WelfareView(Context context, HamePageMessage pageMessage) {
        this.context = context;
        this.pageMessage = pageMessage;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (LinearLayout) inflater.inflate(MResource.getIdByName(this.context,"layout","fragment_welfare"), null);
        initAnimations();
        startEntrance();
        initCloseButton();
        initViews();
        loadGifts();

    }

    /**
     * Fetches the current page off the UI thread and appends it in onPostExecute. The task is kept
     * in giftTask so a refresh can cancel it.
     */
    public void loadGifts() {
        giftTask = new AsyncTask<Void, Void, GiftResult>() {
            @Override
            protected GiftResult doInBackground(Void... voids) {

                GiftResult giftResult = null;
                try {
                    // Any exception is printed and turns into a null result, which onPostExecute
                    // treats as a failure.
                    giftResult = ApiClient.getInstance(context).getGiftList(page + "");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return giftResult;
            }

            @Override
            protected void onPostExecute(GiftResult result) {
                // A failed or thrown request yields null. The list and end flag then stay as they
                // were, and the page steps back so the next bottom scroll asks for it again.
                if (result != null) {
                    gifts.addAll(result.getLists());
                    adapter.notifyDataSetChanged();
                    // For example, now_page 3 with total_page 3 sets the flag, so the next bottom
                    // scroll only shows a toast.
                    if (result.getNow_page() >= result.getTotal_page()) {
                        reachedEnd = true;
                    }
                } else if (page > 1) {
                    page--;
                }
            }
        };

        giftTask.execute();
    }

    /**
     * 领取礼包
     */
    public void receiveGift(final int position, final String id) {
        // Taken before the request, so the update on success goes to the object that was tapped,
        // whatever the position holds by then.
        final GiftResult.ListsBean gift = gifts.get(position);
        AsyncTask<Void, Void, GiftReceiveResult> receiveTask = new AsyncTask<Void, Void, GiftReceiveResult>() {
            @Override
            protected GiftReceiveResult doInBackground(Void... voids) {
                GiftReceiveResult giftReceiveResult=null;
                try {
                    giftReceiveResult  = ApiClient.getInstance(context).receiveGift(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return giftReceiveResult;
            }

            @Override
            protected void onPostExecute(GiftReceiveResult result) {
                super.onPostExecute(result);
                // A null result means the request threw in doInBackground.
                if (result == null) {
                    Toast.makeText(context,"领取异常，请稍后再试",Toast.LENGTH_SHORT).show();
                    return;
                }
                // A result of "1" marks success. Only the tapped gift is updated in place with the
                // returned code, so the list is not reloaded.
                if (result.getA().equals("1")){
                    // 领取成功
                     gift.setGetstatus("1");
                     gift.setCode(result.getC());
                     adapter.notifyDataSetChanged();
                }else{
                    // On failure the server's message field is shown as the toast text.
                    Toast.makeText(context,result.getB().toString(),Toast.LENGTH_SHORT).show();
                }
            }
        };
        receiveTask.execute();
    }

    public void initViews() {
        giftList = rootView.findViewById(MResource.getIdByName(context,"id","gift_list"));
        refreshLayout = rootView.findViewById(MResource.getIdByName(context,"id","swipeRefreshLayout"));
        // Sets the three colours cycled by the pull-to-refresh spinner.
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
       refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                // Clears the list, reloads from the first page and stops the refresh indicator.
                @Override
                public void onRefresh() {
                    // The load still running is cancelled, and the list is cleared, the end flag
                    // reset and page set back to 1 before loading, so the first page replaces the
                    // old data.
                    giftTask.cancel(false);
                    gifts.clear();
                    reachedEnd = false;
                    page = 1;
                    adapter.notifyDataSetChanged();
                    loadGifts();
                    refreshLayout.setRefreshing(false);
                }
            }
       );
      // Created after the refresh listener is registered but before it can fire, since onRefresh
      // notifies this adapter.
      adapter = new GiftAdapter();
        adapter.setItemClickListener(new GiftClickListener() {
            @Override
            public void onItemClick(int position) {
                // Claimed gifts copy their code to the clipboard as plain text under the label
                // "simple text".
                if (gifts.get(position).getGetstatus().equals("1")){
                    // 复制
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("simple text", gifts.get(position).getCode()));
                    Toast.makeText(context,"复制成功，请尽早使用",Toast.LENGTH_SHORT).show();
                }else{
                    // Unclaimed gifts with nothing remaining are ignored; all others send a claim
                    // with the gift's id.
                    if (!gifts.get(position).getPercentage().equals("0")){
                        // 领取
                        receiveGift(position,gifts.get(position).getId());
                    }
                }
            }
        });
      giftList.setAdapter(adapter);
      giftList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Latched true whenever the last item is fully in range. It is cleared only after a
            // bottom action fires.
            boolean atBottom = false;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, items 10 to 19 visible out of 20 satisfies 10 + 10 == 20. An empty
                // list never counts as the bottom.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    atBottom = true;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                lastScrollTime = System.currentTimeMillis();
                double elapsed = lastScrollTime - previousScrollTime;
                // load the next page only when idle at the bottom and at most once every 2 seconds
                if (atBottom && scrollState == SCROLL_STATE_IDLE && elapsed > 2000) {
                    // The page is incremented before loading. If the load then fails,
                    // onPostExecute decrements it again.
                    if (!reachedEnd) {
                        page++;
                        loadGifts();
                    } else {
                        Toast.makeText(context, "沒有更多数据", Toast.LENGTH_SHORT).show();
                    }
                    // Clearing the latch and recording the time means another load needs a fresh
                    // bottom scroll more than 2000 ms later.
                    atBottom = false;
                    previousScrollTime = lastScrollTime;
                }
            }
        });




    }

    /**
     * Loads the horizontal-style animations when FloatHomePage.isPortrait is false, and the "2"
     * variants otherwise.
     */
    public final void initAnimations() {
        if (!FloatHomePage.isPortrait) {
            inAnimation = AnimationUtils.loadAnimation(context,MResource.getIdByName(context,"anim","homepage_in"));
            outAnimation = AnimationUtils.loadAnimation(context,MResource.getIdByName(context,"anim","homepage_out"));
        } else {
            inAnimation = AnimationUtils.loadAnimation(context,MResource.getIdByName(context,"anim","homepage_in2"));
            outAnimation = AnimationUtils.loadAnimation(context,MResource.getIdByName(context,"anim","homepage_out2"));
        }

        // Fill-after keeps the final frame of each animation, so the panel stays where the
        // animation ends.
        inAnimation.setFillEnabled(true);
        inAnimation.setFillAfter(true);
        outAnimation.setFillEnabled(true);
        outAnimation.setFillAfter(true);
    }

    /**
     * Requires rootView to be inflated. Clicks are routed to this object's onClick.
     */
    public final void initCloseButton() {
        closeButton = rootView.findViewById(MResource.getIdByName(context,"id","close"));
        closeButton.setOnClickListener(this);
    }

    /**
     * Attaches inAnimation to the content container and makes it visible so the animation plays on
     * display.
     */
    public void startEntrance() {
        sumLayout = rootView.findViewById(MResource.getIdByName(context,"id","sum_lin"));
        sumLayout.setAnimation(inAnimation);
        sumLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener, but the id check guards against
        // other views.
        if (v.getId() == closeButton.getId()) {
            // Disabled so that repeated taps cannot queue further delayed messages.
            closeButton.setClickable(false);
            sumLayout.setAnimation(outAnimation);
            sumLayout.setVisibility(View.INVISIBLE);
            // The message is sent one second after the exit animation is attached.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageMessage.sendMessage(false);
                }
            }, 1000);

        }

    }
}
