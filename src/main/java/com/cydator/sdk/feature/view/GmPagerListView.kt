package com.cydator.sdk.feature.view

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet
import android.widget.AbsListView
import android.widget.ListAdapter
import android.widget.ListView

/**
 * A list that refreshes when pulled down and asks for the next page when a scroll stops at its end, until
 * setNoMoreData; a refresh opens paging again.
 */
class GmPagerListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {

    interface LoadListener {
        fun onLoad()
    }

    interface RefreshListener {
        fun onRefresh()
    }

    val listView = ListView(context)
    private var loadListener: LoadListener? = null
    private var refreshListener: RefreshListener? = null
    private var loading = false
    private var noMoreData = false

    init {
        addView(listView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setOnRefreshListener { refresh() }
        listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            // Set on every scroll and read only when scrolling settles, so a page is asked for
            // once per stop at the end, not on each scroll callback.
            private var atEnd = false

            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                if (atEnd && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) loadMore()
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // An empty list never counts as the end, so no page is asked for before the first
                // arrives. Example: items 10 to 19 visible of 20 gives 10 + 10 >= 20.
                atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
            }
        })
    }

    fun setAdapter(adapter: ListAdapter?) {
        listView.adapter = adapter
    }

    fun setLoadListener(listener: LoadListener) {
        loadListener = listener
    }

    fun setRefreshListener(listener: RefreshListener) {
        refreshListener = listener
    }

    /** What a pull down does: start over from the first page. */
    fun refresh() {
        noMoreData = false
        // Set here too, so a refresh started from code shows the spinner and blocks loadMore until
        // finishRefresh.
        isRefreshing = true
        refreshListener?.onRefresh()
    }

    /** What reaching the end does: ask for the next page, unless one is loading or none is left. */
    fun loadMore() {
        // loading stays set until finishLoadMore, so no further page is asked for before it is
        // called.
        if (loading || noMoreData || isRefreshing) return
        loading = true
        loadListener?.onLoad()
    }

    fun finishRefresh() {
        isRefreshing = false
    }

    fun finishLoadMore() {
        loading = false
    }

    fun setNoMoreData() {
        noMoreData = true
    }
}
