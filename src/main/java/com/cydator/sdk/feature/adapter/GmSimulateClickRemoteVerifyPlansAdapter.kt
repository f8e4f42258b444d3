package com.cydator.sdk.feature.adapter

import android.app.Activity
import com.cydator.sdk.feature.model.GmResponseRemoteSimulateClickPlanModel
import java.util.concurrent.ExecutorService

/**
 * Rows of plans waiting for review, shown and used like the remote plans.
 */
class GmSimulateClickRemoteVerifyPlansAdapter(
    activity: Activity,
    layoutId: Int,
    plans: ArrayList<GmResponseRemoteSimulateClickPlanModel>,
    clickCallback: (() -> Unit)?,
    executor: ExecutorService,
) : GmSimulateClickRemotePlansAdapter(activity, layoutId, plans, clickCallback, executor)
