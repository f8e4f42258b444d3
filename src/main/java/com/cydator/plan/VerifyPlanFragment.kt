/*
 * Shows a paged list of plans waiting for review, loaded from their own endpoint into one plans
 * list that the adapter draws. onViewCreated starts the first load and writes a tip with the
 * device resolution and its reduced aspect ratio. It then builds the adapter over plans and the
 * single-thread executor, and wires load-more to advance page and refresh to reset it to 1.
 * loadPlans sends the request, and its callback decrypts and parses the answer, clears plans on
 * page 1 and appends the rows. The page field is shared between the listeners and the callbacks,
 * which drop answers for a page that is no longer current.
 */
package com.cydator.plan

import android.app.Fragment
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.cydator.animation.RatioUtil
import com.cydator.animation.ScreenUtil
import com.cydator.sdk.feature.adapter.GmSimulateClickRemoteVerifyPlansAdapter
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

class VerifyPlanFragment : Fragment() {

    /**
     * Passed to the adapter only when it is built in onViewCreated, so it must be set before then.
     */
    var clickCallback: (() -> Unit)? = null
    var listView: GmPagerListView? = null
    var adapter: GmSimulateClickRemoteVerifyPlansAdapter? = null


    //是否使用分辨率参数
    var useResolution = 0

    //线程池
    val executor: ExecutorService =
        Executors.newSingleThreadExecutor()

    //页
    var page = 1

    //分辨率
    val resolution by lazy {
        // Read once and cached, for example "720*1280"; loadPlans reads it only after checking
        // that the activity is attached.
        ScreenUtil.widthPx(activity).toString() + "*" + ScreenUtil.heightPx(activity).toString()
    }


    //plans
    var plans: ArrayList<GmResponseRemoteSimulateClickPlanModel> = ArrayList()

    /**
     * Returns without a request while detached; the request carries the page value as it is at
     * this call.
     */
    fun loadPlans() {
        if (activity == null) {
            return
        }
        //request plans
        val model = GmSimulateClickRemotePlansModel.create(activity)
        model.setPage(page)
        model.setResolution(if (useResolution == 0) "" else resolution)
        HttpApi.getSimulateClickRemoteWaitReviewPlans(model,
            object : HttpCallback {
                // Stops both indicators so a failed request does not leave the list spinning, and a
                // failed load-more gives its page back so the next one asks for that page again.
                override fun onNetException(e: Exception?) {
                    listView?.finishRefresh()
                    listView?.finishLoadMore()
                    if (page == model.page && page > 1) page--
                }

                override fun onResult(o: Any?) {
                    // model is still the request here: an answer for a page that a refresh has
                    // since replaced is dropped, and the refresh's own answer fills the list.
                    if (page != model.page) return
                    // A null result is cast to null; after the indicators stop nothing else
                    // changes.
                    val response: GmResponseModel? = o as GmResponseModel?
                    Log.d("dqs", ">>>>>>>>>>> ${response?.data}")
                    listView?.finishRefresh()
                    listView?.finishLoadMore()
                    if (null != response) {
                        val data = response.data
                        if (null != data) {
                            // The payload is decrypted before Gson parses it into the plans model.
                            val plansModel: GmResponseRemoteSimulateClickPlansModel =
                                Gson().fromJson(
                                    CryptoUtil.decrypt(data, "DECRYPT_KEY_PLACEHOLDER"),
                                    GmResponseRemoteSimulateClickPlansModel::class.java
                                )
                            // An empty page stops further load-more. The rows below are still
                            // handled, so an empty first page leaves the list empty.
                            if (plansModel.data.isEmpty()) {
                                listView?.finishRefresh()
                                listView?.setNoMoreData()
                            }
                            // Only page 1 replaces the rows; a later page appends to what is
                            // shown.
                            if (page == 1) {
                                plans.clear()
                            }
                            plans.addAll(plansModel.data)
                            Log.d("dqs", ">>>>>>>>>>>plans ${plans.size}")
                            // The adapter holds this same list, so notifying is enough.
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
        return ViewUtils.inflateLayout(
            "gamehelper_fragment_verify", container, false
        )
    }


    override fun onDestroy() {
        super.onDestroy()
        // Plans already being saved still finish; the worker thread then ends.
        executor.shutdown()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the adapter exists; the adapter later wraps the same plans list, so rows
        // that are already loaded still appear.
        loadPlans()
        view?.let {
            val width = ScreenUtil.widthPx(activity)
            val height = ScreenUtil.heightPx(activity)
            // Reduces the resolution to a ratio: for 1080 by 2340 the gcd is 180, giving 6:13.
            val gcd = RatioUtil.RatioCalculator.gcd(width, height)
            val tv = ViewUtils.findWidget("gamehelper_fragment_verify_tip", view) as TextView
            // Shows the resolution and the reduced ratio, telling the reviewer to filter for plans
            // that fit this device.
            tv.setText("审核提示：设备分辨率：${width}*${height}（${width / gcd}:${height / gcd}）\n可点击右上角筛选适配本测试机型的方案，其他不适配方案请更换测试机型")

            val pagerListView = ViewUtils.getWidgetView(it, "gamehelper_fragment_verify_lv") as GmPagerListView
            // Receives the shared plans list and the executor; the executor is shut down in
            // onDestroy.
            adapter = GmSimulateClickRemoteVerifyPlansAdapter(
                activity,
                ViewUtils.getLayoutId("gamehelper_simulate_click_remote_verify_plans_item"),
                plans,
                clickCallback,
                executor
            )
            pagerListView.setAdapter(adapter)
            pagerListView.setLoadListener(object : GmPagerListView.LoadListener {
                override fun onLoad() {
                    // page is incremented before loadPlans because the request model reads the
                    // field; a failed request moves it back.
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
            // Set last, so the callbacks reach the list only after its listeners are in place.
            listView = pagerListView
        }
    }
}
