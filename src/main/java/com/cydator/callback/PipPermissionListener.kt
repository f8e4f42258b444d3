/*
 * Called once per request; granted says whether overlays may be drawn.
 */
package com.cydator.callback

/**
 * Answer of PermissionUtils.requestOverlayPermission.
 */
interface PipPermissionListener {
    fun onPipPermissionResult(granted: Boolean)
}
