/*
 * The helper's start point. init stores the application and registers lifecycle callbacks. These
 * keep a weak reference to the activity most recently created or resumed. On destroy they drop
 * that activity's entries from ActivityUtils. Reading application before init throws
 * UninitializedPropertyAccessException.
 */
package com.cydator.sdk.common.base.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.cydator.floatbar.ActivityUtils
import java.lang.ref.WeakReference

/**
 * The game helper's start: the game calls init once with its Application; from then on the
 * helper's resource lookups, dialogs and managers reach the application and the top activity here.
 */
object GmLifecycleUtils {

    lateinit var application: Application

    private var topActivity: WeakReference<Activity>? = null

    @JvmStatic
    fun init(application: Application) {
        // A repeat call with the same application returns early, so its callbacks are registered
        // once. A different application replaces the field and adds a second set of callbacks.
        if (this::application.isInitialized && this.application === application) return
        this.application = application
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                topActivity = WeakReference(activity)
            }

            override fun onActivityResumed(activity: Activity) {
                topActivity = WeakReference(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                // The reference is cleared only when the destroyed activity is the one tracked, so
                // an older activity's destroy keeps a newer top.
                if (topActivity?.get() === activity) topActivity = null
                // Bars match by activity identity, so another live instance's bars stay.
                ActivityUtils.floatBars.values.removeAll { it.activity === activity }
                ActivityUtils.simulateClickFloatBars.values.removeAll { it.activity === activity }
                // Removes one entry with the activity's class name.
                ActivityUtils.recordBarContexts.remove(activity.javaClass.name)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    /**
     * Returns null before any activity is created, after the tracked activity is destroyed, or
     * once the weak reference has been cleared.
     */
    @JvmStatic
    fun getTopActivity(): Activity? = topActivity?.get()
}
