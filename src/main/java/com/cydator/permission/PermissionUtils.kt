package com.cydator.permission

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.cydator.callback.PipPermissionListener

/**
 * Overlay (draw over other apps) permission: checks it, and asks for it through the system settings
 * page, reporting the outcome when the user comes back.
 */
object PermissionUtils {
    /**
     * Marks this fragment's settings request; results with any other code are ignored.
     */
    private const val REQUEST_CODE = 588

    /**
     * Before Android M overlays need no runtime grant, so this is always true there.
     */
    fun hasOverlayPermission(activity: Activity): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity)

    fun requestOverlayPermission(activity: Activity, listener: PipPermissionListener) {
        if (hasOverlayPermission(activity)) {
            listener.onPipPermissionResult(true)
            return
        }
        val fragment = RequestFragment()
        fragment.listener = listener
        // A headless fragment carries the outcome back; committing with state loss allows asking
        // even after the activity's state has been saved.
        activity.fragmentManager.beginTransaction().add(fragment, "gamehelper_overlay_permission").commitAllowingStateLoss()
    }

    class RequestFragment : Fragment() {
        var listener: PipPermissionListener? = null
        private var answered = false

        /**
         * The settings page opens on attach, so adding the fragment makes the request.
         */
        override fun onAttach(activity: Activity?) {
            super.onAttach(activity)
            startActivityForResult(
                Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity?.packageName)),
                REQUEST_CODE
            )
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // Only marks that the user returned; the grant is checked again in onResume instead of
            // being read from resultCode.
            if (requestCode == REQUEST_CODE) answered = true
        }

        /** Reports after the activity has resumed, so callbacks the listener registers miss that resume. */
        override fun onResume() {
            super.onResume()
            if (!answered) return
            listener?.onPipPermissionResult(hasOverlayPermission(activity))
            // Cleared so the listener hears only once; the fragment then removes itself.
            listener = null
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        }
    }
}
