package com.cydator.animation

import android.view.View
import com.cydator.instrumentation.InstrumentationHelper

/**
 * Told by InstrumentationHelper when the game's activity comes back while its view is in the small
 * window: the view goes back.
 */
class GameViewCallback(private val pipHandler: PipHandler, private val gameView: View) : InstrumentationHelper.Callback {
    override fun onActivityResumed(activityName: String) {
        // The identity check makes a callback for a view the window no longer holds do nothing.
        if (pipHandler.gameView === gameView) pipHandler.dismissAndRestore(true)
    }
}
