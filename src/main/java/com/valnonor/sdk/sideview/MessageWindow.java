/*
 * Builds the message-center panel of the floating side view, loads system messages page by page
 * from ApiClient and lists them with an unread dot. The constructor inflates the layout into the
 * static rootView, loads the open and close animations, wires the close button and then the list,
 * and the list setup starts the first load. Each idle stop at the bottom of the list raises page
 * and appends the next batch, until an empty page sets reachedEnd. Tapping a row marks it read and
 * pushes an H5Window page onto FloatHomePage. The close button plays the out animation and then
 * reports through closeListener.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.HamePageMessage;
import com.valnonor.sdk.domain.SystemMessageResult;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class MessageWindow implements View.OnClickListener {

    /**
     * Static and shared by every instance: each constructor overwrites it, and show returns it
     * after building the window.
     */
    public static LinearLayout rootView;
    public Context context;
    public LayoutInflater inflater;
    public LinearLayout sumLayout;
    public Animation inAnimation;
    public Animation outAnimation;
    public Handler handler = new Handler();
    public ImageView closeButton;
    /**
     * Told through sendMessage(false) half a second after the close button is tapped.
     */
    public HamePageMessage closeListener;
    /**
     * Static, so only the panel most recently built through show is held here; each call to show
     * replaces it.
     */
    public static MessageWindow instance;
    public ListView listView;
    public MessageAdapter adapter;
    public List<SystemMessageResult.CBean> messages = new ArrayList<>();
    /**
     * Set once a page comes back empty: after that, reaching the bottom only shows the toast.
     */
    public boolean reachedEnd = false;
    /**
     * Page index passed to getSystemMessages. As an int field it starts at 0, so the first request
     * asks for page 0. Each idle stop at the bottom raises it by one before loading, until
     * reachedEnd is set.
     */
    public int page;

    /**
     * Order matters: setupAnimations must run before setupSumLayout, which attaches inAnimation to
     * the panel. setupList comes last because it starts the first load, and the close button is
     * looked up in the rootView just inflated.
     */
    public MessageWindow(Context context, HamePageMessage closeListener) {
        this.closeListener = closeListener;
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (LinearLayout) inflater
                .inflate(MResource.getIdByName(context, "layout", "window_message"), null);
        setupAnimations();
        setupSumLayout();
        closeButton = rootView.findViewById(MResource.getIdByName(
                this.context, "id", "close"));
        closeButton.setOnClickListener(this);
        setupList();
    }

    /**
     * The else branch clears both statics first, but either way the constructor reassigns
     * rootView, so the layout returned is the one just inflated.
     */
    public static LinearLayout show(Context context, HamePageMessage closeListener) {

        if (rootView == null) {
            instance = new MessageWindow(context, closeListener);
        } else {
            instance = null;
            rootView = null;
            instance = new MessageWindow(context, closeListener);
        }

        return rootView;
    }

    /**
     * page is read on the background thread when the request runs. Replies are handled on the UI
     * thread, where new messages are appended to the list instead of replacing it.
     */
    public void loadMessages() {
        new AsyncTask<Void, Void, SystemMessageResult>() {
            @Override
            protected SystemMessageResult doInBackground(Void... params) {
                return ApiClient.getInstance(context)
                        .getSystemMessages(page);
            }

            @Override
            protected void onPostExecute(SystemMessageResult result) {
                super.onPostExecute(result);
                // A null result or an empty page leaves the list unchanged. A null result steps
                // the page back, so the failed page is asked for again; an empty page ends paging.
                if(result!=null){
                    if(result.getC()!=null && result.getC().size()>0){
                        messages.addAll(result.getC());
                        adapter.notifyDataSetChanged();
                    }else{
                        reachedEnd = true;
                    }
                }else if(page>0){
                    page--;
                }
            }
        }.execute();
    }

    public final void setupList() {
        listView = rootView.findViewById(MResource.getIdByName(context, "id", "list"));
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mark as read and open the message page
                messages.get(position).setStatus("1");
                // Notifying redraws the tapped row, now with status "1", so its unread dot is
                // hidden.
                adapter.notifyDataSetChanged();
                // The H5Window becomes a new FloatHomePage page, and its callback pops the last
                // page when it reports back.
                FloatHomePage.addPage(H5Window.show(context, new HamePageMessage() {
                    @Override
                    public void sendMessage(boolean success) {
                        FloatHomePage.removeLastPage();
                    }
                }, messages.get(position).getUrl(), messages.get(position).getTitle()));

            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set by onScroll when the last row is on screen and cleared after each idle stop
            // there, so one stop at the bottom leads to one load or one toast.
            private boolean atEnd = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (atEnd
                        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!reachedEnd) {
                        page++;
                        loadMessages();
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
                // Example: with 20 rows and rows 14 to 19 showing, 14 + 6 = 20, so the bottom is
                // reached. The totalItemCount > 0 check keeps an empty list, where 0 + 0 == 0,
                // from counting as the end.
                if ((firstVisibleItem + visibleItemCount == totalItemCount)
                        && totalItemCount > 0) {
                    atEnd = true;
                }
            }
        });
        loadMessages();
    }

    /**
     * FloatHomePage.isPortrait, read once when the window is built, picks homepage_in and
     * homepage_out for landscape and the variants ending in 2 for portrait.
     */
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
        // Fill after keeps each animation's last frame once it ends, so the panel stays where the
        // animation left it.
        inAnimation.setFillEnabled(true);
        inAnimation.setFillAfter(true);
        outAnimation.setFillEnabled(true);
        outAnimation.setFillAfter(true);
    }

    public void setupSumLayout() {
        sumLayout = rootView.findViewById(MResource.getIdByName(context,
                "id", "sum_lin"));
        // Requires inAnimation to be loaded already; it is attached here to play as the panel
        // turns visible.
        sumLayout.setAnimation(inAnimation);
        sumLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == closeButton.getId()) {
            // Disabling the button stops another tap from scheduling a second callback during the
            // delay. The delay gives the out animation time to run before the listener is told.
            closeButton.setClickable(false);
            sumLayout.setAnimation(outAnimation);
            sumLayout.setVisibility(View.INVISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeListener.sendMessage(false);
                }
            }, 500);
        }
    }

    public class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = ViewGroup.inflate(context, MResource.getIdByName(context, "layout","system_message_item"), null);
            TextView title = view.findViewById(MResource.getIdByName(context, "id", "title"));
            title.setText(messages.get(position).getTitle());
            TextView time = view.findViewById(MResource.getIdByName(context, "id", "time"));
            time.setText(messages.get(position).getAddtime());
            TextView content = view.findViewById(MResource.getIdByName(context, "id", "content"));
            View unreadDot = view.findViewById(MResource.getIdByName(context, "id", "view_p"));
            // Only a status of exactly "1" hides the dot; any other value, null included, shows
            // it. The row click sets the status to "1".
            if("1".equals(messages.get(position).getStatus())){
                unreadDot.setVisibility(View.GONE);
            }else{
                unreadDot.setVisibility(View.VISIBLE);
            }
            content.setText(messages.get(position).getContent());
            return view;
        }
    }
}
