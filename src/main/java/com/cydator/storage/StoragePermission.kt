/*
 * request answers at once with true below M, or when both storage permissions are already granted.
 * Otherwise it adds a headless RequestFragment that holds the callback. The fragment requests the
 * permissions in onAttach. On the matching result it calls back once, clears the callback and
 * removes itself.
 */
package com.cydator.storage

import android.Manifest
import android.app.Activity
import android.app.Fragment
import android.content.pm.PackageManager
import android.os.Build

/**
 * Asks for the storage permissions and reports whether they were granted. The request runs through a
 * fragment without a view added to the activity, which receives the answer and removes itself.
 */
object StoragePermission {
    const val TAG = "gamehelper_storage_permission"
    const val REQUEST_CODE = 587
    private val PERMISSIONS = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    fun request(activity: Activity, callback: (Boolean?) -> Unit) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
            PERMISSIONS.all { activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
        ) {
            callback(true)
            return
        }
        val fragment = RequestFragment()
        fragment.callback = callback
        // commitAllowingStateLoss lets the add go through even after the activity's state has been
        // saved.
        activity.fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
    }

    class RequestFragment : Fragment() {
        var callback: ((Boolean?) -> Unit)? = null

        override fun onAttach(activity: Activity?) {
            super.onAttach(activity)
            requestPermissions(PERMISSIONS, REQUEST_CODE)
        }

        override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
        ) {
            if (requestCode != REQUEST_CODE) return
            // True only if results came back and every entry is granted. An empty array, as when
            // the request is interrupted, gives false.
            callback?.invoke(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
            // Cleared so a repeated result cannot call back a second time.
            callback = null
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        }
    }
}
