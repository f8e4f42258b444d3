package com.cydator.overlay

import android.app.Activity
import com.cydator.permission.PermissionUtils

/**
 * The overlay-permission check under the name ScreenRecordManager uses.
 */
object OverlayPermission {
    fun check(activity: Activity): Boolean = PermissionUtils.hasOverlayPermission(activity)
}
