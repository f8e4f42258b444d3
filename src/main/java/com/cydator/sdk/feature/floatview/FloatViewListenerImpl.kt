package com.cydator.sdk.feature.floatview

import android.content.Context
import com.cydator.listener.FloatViewListener
import com.cydator.sdk.feature.model.GmSpaceLinkerConfig

/**
 * A float view's listener: the activity it is shown in and its config.
 */
class FloatViewListenerImpl(val context: Context, val config: GmSpaceLinkerConfig) : FloatViewListener
