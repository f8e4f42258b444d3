package com.cydator.recorder

import com.cydator.animation.ScreenUtil
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils

/**
 * Used as the lazy initializer for the status bar height, so its result is computed once per
 * process.
 */
class ActivityFlagProvider : () -> Int {

  companion object {
    val instance = ActivityFlagProvider()
  }

  override fun invoke(): Int {
    // With no top activity at first access, 0 is returned and stays cached.
    val mCurrentActivity = GmLifecycleUtils.getTopActivity() ?: return 0
    return ScreenUtil.getStatusBarHeight(mCurrentActivity)
  }
}
