/*
 * Supplies the current top activity's status bar height as a no-argument function, returning 0
 * when no activity is on top.
 */
package com.cydator.recorder

import com.cydator.animation.ScreenUtil
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils

class StatusBarHeightProvider : () -> Int {

  companion object {
    val instance = StatusBarHeightProvider()
  }

  override fun invoke(): Int {
    val activity = GmLifecycleUtils.getTopActivity() ?: return 0
    return ScreenUtil.getStatusBarHeight(activity)
  }
}
