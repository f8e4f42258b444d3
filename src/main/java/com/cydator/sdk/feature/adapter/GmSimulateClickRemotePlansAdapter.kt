/*
 * Lists remote click plans, one row each from layoutId, showing the plan's name and resolution. A
 * row's use control calls usePlan. usePlan stores the plan's points through
 * GmSpaceRuleSpUtils.saveRule on the given executor, then posts clickCallback to the main looper.
 * The adapter shares the plans list with its ArrayAdapter base, so the row count comes from that
 * same list.
 */
package com.cydator.sdk.feature.adapter

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.cydator.sdk.feature.model.GmResponseRemoteSimulateClickPlanModel
import com.cydator.sdk.feature.utils.GmSpaceRuleSpUtils
import com.cydator.ui.ViewUtils

/**
 * Rows of remote plans (name, resolution). Tapping "use" saves that plan among the local plans on
 * the executor, then runs clickCallback on the main thread.
 */
open class GmSimulateClickRemotePlansAdapter(
    private val activity: Activity,
    private val layoutId: Int,
    private val plans: ArrayList<GmResponseRemoteSimulateClickPlanModel>,
    private val clickCallback: (() -> Unit)?,
    private val executor: java.util.concurrent.ExecutorService,
) : ArrayAdapter<GmResponseRemoteSimulateClickPlanModel>(activity, layoutId, plans) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(activity).inflate(layoutId, parent, false)
        val plan = plans[position]
        (ViewUtils.getWidgetView(view, "gamehelper_plan_name") as TextView).text = plan.name
        (ViewUtils.getWidgetView(view, "gamehelper_plan_resolution") as TextView).text = plan.resolution
        // The plan is captured at bind time, so a recycled row always acts on the plan now at this
        // position.
        ViewUtils.getWidgetView(view, "gamehelper_plan_use").setOnClickListener { usePlan(plan) }
        return view
    }

    private fun usePlan(plan: GmResponseRemoteSimulateClickPlanModel) {
        // saveRule runs on the executor, and clickCallback is posted back to the main looper so it
        // may touch views. saveRule gives each save a fresh id, so tapping use twice stores the
        // plan twice.
        executor.execute {
            GmSpaceRuleSpUtils.saveRule(plan.name, plan.list)
            Handler(Looper.getMainLooper()).post { clickCallback?.invoke() }
        }
    }
}
