/*
 * Gathers UI helpers behind one object: views, layouts, drawables and ids are looked up by name
 * through a single ResourcesHelper, built lazily from the application. Extension functions add
 * visibility, toasts, logging, debounced clicks and number parsing on View and String. Since the
 * first name lookup creates the helper, the inflate helpers ask it for the layout id before they
 * read ResourcesHelper.context.
 */
package com.cydator.ui

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import android.widget.Toast
import com.cydator.log.Logger
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import com.cydator.animation.DebounceClickListener
import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

object ViewUtils {

    /**
     * Built once on first read; the device's SDK level goes in as the osversion query value.
     */
    val tutorialUrl: String by lazy {
        "https://cdn.example/gspeed/c/ldq_tutorial.html?ostype=Android&sdkversion=2.4.1&osversion=" + Build.VERSION.SDK_INT
    }
    /**
     * A weak reference does not keep the WebView alive, so readers must allow for a null reference
     * or a cleared one.
     */
    @JvmField
    var webViewRef: WeakReference<WebView>? = null
    /**
     * Created on the first getResourcesHelper call and shared by every name-based lookup that
     * follows.
     */
    private val lazyResourcesHelper by lazy { ResourcesHelper.create(GmLifecycleUtils.application) }

    fun View.show() {
        visibility = View.VISIBLE
    }

    fun View.hide() {
        visibility = View.GONE
    }

    /**
     * For example, an activity of class com.a.Main with tag "x" gives "com.a.Main-x".
     */
    @JvmStatic
    fun getActivityTag(
        context: Activity,
        tag: String
    ): String = context.javaClass.name + "-" + tag


    fun String.findWidget(parent: View): View =
        getResourcesHelper().getWidgetView(parent, this)

    @JvmStatic
    fun getWidgetView(parent: View, viewName: String): View =
        getResourcesHelper().getWidgetView(parent, viewName)

    /**
     * Builds the same string as the static form, with the receiver as the tag.
     */
    fun String.getActivityTag(
        context: Activity
    ) = context.javaClass.name + "-" + this

    @JvmStatic
    fun String.showToast(context: Context) {
        Toast.makeText(context, this, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun getLayoutId(layoutName: String) =
        getResourcesHelper().getLayoutId(layoutName)

    @JvmStatic
    fun inflateLayoutView(layoutName: String): View {
        return getResourcesHelper().getLayoutView(layoutName)
    }

    @JvmStatic
    fun inflateLayout(
        layoutName: String,
        group: ViewGroup?
    ): View {
        // The id is fetched first, so the helper exists before ResourcesHelper.context is read
        // below.
        val layoutId = getResourcesHelper()
            .getLayoutId(layoutName)
        return LayoutInflater.from(
            ResourcesHelper.context
        ).inflate(
            ResourcesHelper.context.resources.getLayout(layoutId), group
        )
    }

    /**
     * Same as above, except that attachToRoot decides whether the view is added to group; the root
     * is returned when it is.
     */
    @JvmStatic
    fun inflateLayout(
        layoutName: String, group: ViewGroup?,
        attachToRoot: Boolean
    ): View {
        val layoutId = getResourcesHelper()
            .getLayoutId(layoutName)
        return LayoutInflater.from(
            ResourcesHelper.context
        ).inflate(
            ResourcesHelper.context.resources.getLayout(layoutId),
            group, attachToRoot
        )
    }

    @JvmStatic
    fun String.showPlainToast(duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(GmLifecycleUtils.application, this, duration).show()
    }

    fun String.showToast(gravity: Int = Gravity.BOTTOM) {
        val application = GmLifecycleUtils.application
        // With a null parent the inflater attaches the view to nothing, so the root's layout
        // params are not applied.
        var view = LayoutInflater.from(
            application
        ).inflate(
            getResourcesHelper().getLayoutId("gamehelper_toast"),
            null
        )
        ("toast_text".findWidget(view) as TextView).text = this
        Toast(application).also {
            it.duration = Toast.LENGTH_LONG
            it.setGravity(Gravity.CENTER, 0, 0)
            it.view = view
        }.show()
    }

    @JvmStatic
    fun getDrawable(resName: String): Drawable =
        getResourcesHelper().getDrawable(resName)

    fun View.setOnClick(onClick: (View) -> Unit) {
        // ClickWrapper extends DebounceClickListener, so that class decides which taps reach
        // onClick.
        setOnClickListener(ClickWrapper(onClick))
    }

    fun getResourcesHelper(): ResourcesHelper = lazyResourcesHelper

    // Call forms used across the helper, each forwarding to the member above that does the work.
    @JvmName("findWidgetByName")
    fun findWidget(name: String, parent: View): View = getWidgetView(parent, name)

    fun showToast(msg: String) = msg.showToast()

    @JvmName("showToastIn")
    fun showToast(msg: String, context: Context) = msg.showToast(context)

    @JvmName("logDebugMessage")
    fun logDebug(msg: String) = msg.logDebug()

    @JvmName("setOnClickOf")
    fun setOnClick(view: View, onClick: (View) -> Unit) = view.setOnClick(onClick)

    @JvmStatic
    fun getViewId(idName: String): Int {
        // Makes sure the resources helper, and with it its context, is initialised
        getResourcesHelper()
        return ResourcesHelper.context.resources.getIdentifier(
            idName, "id",
            ResourcesHelper.context.packageName
        )
    }

    fun String.logDebug() {
        Log.d("helper_debug", this)
    }

    fun String.log() {
        Logger.info(this)
    }

    /**
     * For example, "42" gives 42, while "4x" or "" gives -1; a real "-1" gives the same result as
     * a failure.
     */
    @JvmStatic
    fun String.parseIntOrDefault(): Int {
        return try {
            Integer.parseInt(this)
        } catch (e: Exception) {
            -1
        }
    }

    private class ClickWrapper(
        private val onClick: (View) -> Unit
    ) : DebounceClickListener() {
        override fun onClickWrapper(view: View) {
            onClick.invoke(view)
        }
    }

    fun dpToPx(dp: Float, context: Context): Int {
        // The result is rounded, not truncated: 16dp at density 2.5 gives 40, and 1.3dp at density
        // 1.5 gives 1.95, which becomes 2.
        return (dp * context.resources.displayMetrics.density).roundToInt()
    }

}
