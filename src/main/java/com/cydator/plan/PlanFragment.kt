/*
 * Shows a paged list of remote simulate-click plans from the server, all held in one plans list
 * that the adapter draws. onViewCreated starts the first load, builds the adapter over plans and
 * the single-thread executor, and wires the list so that load-more advances page and refresh
 * resets it to 1 before each calls loadPlans. loadPlans builds a request from page and,
 * optionally, the screen resolution. Its callback decrypts and parses the answer, passes any
 * whiteAudit value to whiteAuditCallback, clears plans on page 1 and appends the new rows. The
 * page field is shared by the listeners and the callbacks, which compare it with the request's
 * page to drop stale answers.
 */
package com.cydator.plan

import android.app.Fragment
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.cydator.animation.ScreenUtil
import com.cydator.sdk.feature.adapter.GmSimulateClickRemotePlansAdapter
import com.cydator.sdk.feature.http.HttpApi
import com.cydator.sdk.feature.model.GmResponseModel
import com.cydator.sdk.feature.model.GmResponseRemoteSimulateClickPlanModel
import com.cydator.sdk.feature.model.GmResponseRemoteSimulateClickPlansModel
import com.cydator.sdk.feature.model.GmSimulateClickRemotePlansModel
import com.cydator.sdk.feature.view.GmPagerListView
import com.cydator.support.CryptoUtil
import com.cydator.ui.ViewUtils
import com.cydator.net.HttpCallback
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class PlanFragment : Fragment() {

    /**
     * Called with extra.whiteAudit on each parsed answer whose extra block is present; not called
     * when extra is null or the request fails.
     */
    var whiteAuditCallback: ((whiteAudit: Int) -> Unit)? = null
    /**
     * Handed to the adapter once, when it is built in onViewCreated, so it must be set before the
     * view is created; a later assignment does not reach the adapter.
     */
    var clickCallback: (() -> Unit)? = null
    /**
     * Null until onViewCreated runs, so the callbacks use safe calls and skip the indicators while
     * it is unset.
     */
    var listView: GmPagerListView? = null
    var adapter: GmSimulateClickRemotePlansAdapter? = null


    //是否使用分辨率参数
    var useResolution = 0

    //线程池
    val executor: ExecutorService =
        Executors.newSingleThreadExecutor()

    //页
    var page = 1

    //分辨率
    val resolution by lazy {
        // Computed once on first read and then kept, for example "1080*2340" for a 1080 by 2340
        // screen; it needs an attached activity, which loadPlans checks before reading it.
        ScreenUtil.widthPx(activity).toString() + "*" + ScreenUtil.heightPx(activity).toString()
    }


    //plans
    var plans: ArrayList<GmResponseRemoteSimulateClickPlanModel> = ArrayList()

    /**
     * Does nothing while detached. Each call sends one request for the current page, and the page
     * is copied into the request model at this point.
     */
    fun loadPlans() {
        if (activity == null) {
            return
        }
        //request plans
        val model = GmSimulateClickRemotePlansModel.create(activity)
        model.setPage(page)
        // Only reads resolution when it is needed, so the lazy value is not computed while
        // useResolution is 0.
        model.setResolution(if (useResolution == 0) "" else resolution)
        HttpApi.getSimulateClickRemotePlans(model,
            object : HttpCallback {
                // Both indicators are stopped so the list does not stay in a loading state after a
                // failed request. A failed load-more gives its page back, so the next one asks for
                // that page again.
                override fun onNetException(e: Exception?) {
                    listView?.finishRefresh()
                    listView?.finishLoadMore()
                    if (page == model.page && page > 1) page--
                }

                override fun onResult(o: Any?) {
                    // model is still the request here: an answer for a page that a refresh has
                    // since replaced is dropped, and the refresh's own answer fills the list.
                    if (page != model.page) return
                    // A null result casts to null and is skipped below after the indicators stop,
                    // so the list keeps its rows.
                    val response: GmResponseModel? = o as GmResponseModel?
                    listView?.finishRefresh()
                    listView?.finishLoadMore()
                    if (null != response) {
                        val data = response.data
                        if (null != data) {
                            // The payload is encrypted text; it is decrypted first and then parsed
                            // by Gson into the plans model.
                            val plansModel: GmResponseRemoteSimulateClickPlansModel =
                                Gson().fromJson(
                                    CryptoUtil.decrypt(data, "DECRYPT_KEY_PLACEHOLDER"),
                                    GmResponseRemoteSimulateClickPlansModel::class.java
                                )

                            //白名单审核
                            val extra = plansModel.extra
                            extra?.let {
                                val whiteAudit = it.whiteAudit
                                Log.d("dqs", ">>>>>>>>>>>whiteAudit $whiteAudit")
                                whiteAuditCallback?.invoke(whiteAudit)
                            }

                            // An empty page marks the end of the list. The steps below still run,
                            // so an empty page 1 clears the list.
                            if (plansModel.data.isEmpty()) {
                                listView?.finishRefresh()
                                listView?.setNoMoreData()
                            }
                            // A refresh (page 1) replaces the rows, and any later page appends;
                            // for example, page 3 with 10 rows adds to the 20 already shown.
                            if (page == 1) {
                                plans.clear()
                            }
                            plans.addAll(plansModel.data)
                            Log.d(
                                "dqs",
                                ">>>>>>>>>>>plans ${plans.size} 分页： $page 返回数据：${plansModel.data.size}"
                            )
                            // The adapter shares this same plans list, so a notify is enough to
                            // show the new rows.
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is looked up by resource name rather than by a generated id.
        return ViewUtils.inflateLayout(
            "gamehelper_fragment_plan", container, false
        )
    }


    override fun onDestroy() {
        super.onDestroy()
        // Plans already being saved still finish; the worker thread then ends.
        executor.shutdown()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts before the list and adapter exist. The adapter is built over the same plans list,
        // so rows that arrive early still show once it is attached.
        loadPlans()
        view?.let {
            // The cast fails if the layout's widget is not a GmPagerListView.
            val pagerListView = ViewUtils.getWidgetView(it, "gamehelper_fragment_plan_lv") as GmPagerListView
            adapter = GmSimulateClickRemotePlansAdapter(
                activity,
                ViewUtils.getLayoutId("gamehelper_simulate_click_remote_plans_item"),
                plans, clickCallback, executor
            )
            pagerListView.setAdapter(adapter)
            pagerListView.setLoadListener(object : GmPagerListView.LoadListener {
                override fun onLoad() {
                    // page advances before the request because loadPlans reads it when building
                    // the request model; a failed request moves it back.
                    page++
                    loadPlans()
                }
            })
            pagerListView.setRefreshListener(object : GmPagerListView.RefreshListener {
                override fun onRefresh() {
                    page = 1
                    loadPlans()
                }
            })
            // Assigned last, after the listeners are set, so the callbacks only touch a fully
            // wired list.
            listView = pagerListView
        }
    }
}
