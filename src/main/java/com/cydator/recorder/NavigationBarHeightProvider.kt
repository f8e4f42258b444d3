/*
 * Supplies the current top activity's navigation bar height as a no-argument function, returning 0
 * when no activity is on top.
 */
package com.cydator.recorder

import com.cydator.animation.ScreenUtil
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils

class NavigationBarHeightProvider : () -> Int {

  companion object {
    val instance = NavigationBarHeightProvider()
  }

  override fun invoke(): Int {
    val activity = GmLifecycleUtils.getTopActivity() ?: return 0
    return ScreenUtil.getNavigationBarHeight(activity)
  }
}
