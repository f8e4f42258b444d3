/*
 * Lets a running game activity keep showing its content in a small window. enterPipMode picks a
 * mode from per-SDK config: mode 0 asks the system for picture-in-picture, and mode 1 (the
 * default) detaches the game's render view, pauses or hooks it by type, and reparents it into an
 * overlay float window. It then registers itself for activity lifecycle callbacks, so the next
 * resumed activity calls dismissAndRestore. That call puts the view back at its saved parent and
 * index, then either resumes it after a configured delay or pauses the view and activity.
 * gameView, gameViewParent, gameViewIndex and activity carry state from entering to restoring, so
 * enterPipMode must run first for anything to be restored.
 */
package com.cydator.animation

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.Application
import android.app.PictureInPictureParams
import android.content.res.Configuration
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Rational
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView

import com.cydator.callback.PipPermissionListener
import com.cydator.floatwindow.AdhesiveFloatWindow
import com.cydator.hook.SurfaceHookManager
import com.cydator.instrumentation.InstrumentationHelper
import com.cydator.log.Logger
import com.cydator.permission.PermissionUtils
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import com.cydator.sdk.feature.floatview.LayoutListenerAdapter
import com.cydator.sdk.feature.model.GmSpacePipConfigItem
import com.cydator.sdk.feature.utils.GmSpaceViewTreeManager
import com.cydator.ui.ViewUtils

/**
 * The fields below hold the activity and its views across a float session, which is what this lint
 * suppression covers.
 */
@SuppressLint("StaticFieldLeak")
class PipHandler : Application.ActivityLifecycleCallbacks, PipPermissionListener {
    /**
     * Built on first access, so even dismissAndRestore's parent check creates the window object
     * when PiP was never entered.
     */
    val floatView by lazy {
        AdhesiveFloatWindow(FloatWindowListener(this))
    }
    /**
     * The view moved into the float window; while null, dismissAndRestore and resumeView return
     * without touching any view.
     */
    var gameView: View? = null
    /**
     * Saved with gameViewIndex so restore reinserts the view into the same child slot; addView
     * with index -1 appends at the end instead.
     */
    var gameViewParent: ViewGroup? = null
    var gameViewIndex = -1
    /**
     * Last activity passed to enterPipMode; reused when overlay permission is granted and for the
     * reflective onPause/onStop in dismissAndRestore.
     */
    var activity: Activity? = null
    /**
     * One-shot hook run on the next onActivityStopped and then cleared; nothing in this class
     * assigns it.
     */
    var onStopCallback: (() -> Unit)? = null

    /**
     * TargetApi only silences lint; mode 0 still checks SDK_INT at runtime before using
     * PictureInPictureParams.
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun enterPipMode(activity: Activity) {
        this.activity = activity
        // Takes the first entry whose targetVersion equals the running SDK number as text or is
        // empty, so order matters: with [{"" -> 0}, {"33" -> 1}] on API 33 the empty entry matches
        // first and gives 0. With no config or no match, mode 1 is used.
        var pipMode = GmSpaceConfigManager.instance.pipConfig?.pipMode?.firstOrNull {
            (Build.VERSION.SDK_INT.toString() == it.targetVersion || it.targetVersion.isEmpty())
        }?.pipMode ?: 1
        // Matched as text, so any value other than 0 or 1 falls to the toast branch.
        when(pipMode.toString()) {
            "0" -> {
                // 适配 Android 8.0 优化小窗口
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.activity?.let { activity ->
                        var rational = Rational(9, 16)
                        // Any other orientation value keeps the 9:16 default set above.
                        when (activity.resources.configuration.orientation) {
                            Configuration.ORIENTATION_PORTRAIT -> {
                                rational = Rational(9, 16)
                            }

                            Configuration.ORIENTATION_LANDSCAPE -> {
                                rational = Rational(16, 9)
                            }
                        }
                        val pictureInPictureParams: PictureInPictureParams =
                            PictureInPictureParams.Builder()
                                .setAspectRatio(rational)
                                .build()
                        // Returns only when system PiP succeeds; the platform throws when the
                        // activity doesn't support PiP, and that case, like API levels below 26,
                        // falls through to the toast.
                        try {
                            activity.enterPictureInPictureMode(pictureInPictureParams)
                            return
                        } catch (e: Exception){
                            ViewUtils.logDebug(">>>>>>>>>>>>> 当前Activity不支持系统小窗 ")
                        }
                    }
                }
                ViewUtils.showToast("当前游戏暂不支持小窗模式哦！")
            }
            "1" -> {
                // Without overlay permission, request it and stop here; onPipPermissionResult
                // re-enters with the saved activity once granted.
                if (!PermissionUtils.hasOverlayPermission(activity)) {
                    // 没有权限，进行引导申请
                    PermissionUtils.requestOverlayPermission(activity, this)
                    return
                }
                // Registered before the view search, so even when no target is found the next
                // resumed activity still calls dismissAndRestore, which then finds no attached
                // window.
                GmLifecycleUtils.application.registerActivityLifecycleCallbacks(this)
                //获取activity最外环的decorView
                val decorView = activity.window.decorView
                // Start time used only for the duration in the log line below.
                val start  = System.currentTimeMillis()
                // When no view is found this branch ends without moving anything.
                val targetView = GmSpaceViewTreeManager.findTargetView(decorView)
                targetView?.let {
                    gameView = targetView

                    // Label used only for logging; GLSurfaceView is tested before SurfaceView
                    // because it is a subclass, so the more specific label wins.
                    var viewType = "未知："
                    if (targetView is GLSurfaceView){
                        viewType = "GLSurfaceView "
                    }else if (targetView is SurfaceView){
                        viewType = "SurfaceView "
                    }else if (GmSpaceViewTreeManager.isTxWebView(targetView)){
                        viewType = "tencent WebView "
                    }else if (targetView is WebView){
                        viewType = "WebView "
                    }
                    Log.d("PipLog", ">>>>>>>>>>>>>>>>>>>>>>>>>findTargetView $viewType${targetView.javaClass.name} $activity ${System.currentTimeMillis() - start}")
                    // Any exception in the move below is only logged; steps already done, such as
                    // removal from the parent, are not undone.
                    try {
                        // The cast throws when the parent is null or not a ViewGroup, which lands
                        // in the catch before anything is removed.
                        gameViewParent = targetView.parent as ViewGroup
                        // Read before removeView below, since after removal indexOfChild would
                        // return -1.
                        gameViewIndex = gameViewParent!!.indexOfChild(targetView)
                        // Stored on the shared helper; dismissAndRestore logs it back.
                        InstrumentationHelper.instance.activityName = activity.localClassName
                        Log.d("PipLog", ">>>>>>>>>>>>>>> gameViewParent ${gameViewParent?.javaClass?.name} InstrumentationIsInitSuccess:${InstrumentationHelper.isInitSuccess}")
                        // GLSurfaceView pauses its renderer with hooks disabled; any other
                        // SurfaceView has its parent's public no-arg pause called if present and
                        // gets method hooks instead.
                        if (targetView is SurfaceView) {
                            if (targetView is GLSurfaceView) {
                                SurfaceHookManager.disableHooks()
                                targetView.onPause()
                            } else {
                                gameViewParent!!.invokeNoArgMethod("pause")
                                // The named class is only probed for loadability, and the hook is
                                // applied only when Class.forName finds it.
                                var hasLayaClass = try {
                                    Class.forName("layaair.game.browser.GLSurfaceView")
                                    true
                                } catch (e: ClassNotFoundException) {
                                    false
                                }
                                if (hasLayaClass){
                                    SurfaceHookManager.applyHook(targetView::class.java, "layaair.game.browser.GLSurfaceView", "onDetachedFromWindow;onAttachedToWindow")
                                }
                                // Applies each configured hook marked isHookSurfaceView to the
                                // target's runtime class; null entries are skipped.
                                GmSpaceConfigManager.instance.hookItems.forEach {
                                    if (it != null && it.isHookSurfaceView){
                                        SurfaceHookManager.applyHook(targetView::class.java,  it.hookClassName, it.hookMethods)
                                    }
                                }
                            }

                            //如果有指定，这里根据配置来设为固定宽高
                            if (GmSpaceConfigManager.instance.isNeedFixedSize()){
                                // Pins the surface buffer to the view's current pixel size, read
                                // before removal, so later layout changes in the small window do
                                // not change the buffer size.
                                targetView.holder.setFixedSize(targetView.width, targetView.height)
                            }
                        } else if (targetView is WebView || GmSpaceViewTreeManager.isTxWebView(targetView)){
                            // WebViews get scale and zoom settings in place of the surface
                            // handling.
                            handleWebViewScale(targetView)
                        }

                        //移除原有游戏View
                        gameViewParent?.removeView(targetView)
                        // The container is hidden before the view is added to it.
                        floatView.containerFl.visibility = View.GONE
                        floatView.addContentView(targetView)
                        // Places the window at x 0 and half the screen height, e.g. y 1200 on a
                        // 2400 px tall screen.
                        floatView.setPosition(0, ScreenUtil.getScreenHeight(activity) / 2)
                        // The callback receives this handler and the moved view.
                        InstrumentationHelper.instance.listener = GameViewCallback(this, targetView)
                        // The layout listener receives this handler and the activity.
                        floatView.view.setLayoutListener(LayoutListenerAdapter(FloatLayoutListener(this, activity)))
                    } catch (e: Exception) {
                        Log.d("PipLog", ">>>>>>>>>>>>>>> handleGameView异常 ${e.message}")
                    }
                }
            }
            else -> {
                ViewUtils.showToast("当前游戏暂不支持小窗模式哦！")
            }
        }

    }

    /**
     * Scale comes from webScale with the same first-match rule as pipMode; with no match it is 0,
     * which WebView treats as its default scale.
     */
    private fun handleWebViewScale(targetView: View){
        val scale = GmSpaceConfigManager.instance.pipConfig?.webScale?.firstOrNull {
            (Build.VERSION.SDK_INT.toString() == it.targetVersion || it.targetVersion.isEmpty())
        }?.scale ?: 0
        // A platform WebView is configured through its typed API; the other kind accepted by
        // isTxWebView is driven by reflection below.
        if (targetView is WebView){
            try {
                targetView.setInitialScale(scale)
                // Wide viewport plus overview mode fit the page to the view width, and
                // single-column layout keeps text inside that width when the window is small.
                targetView.settings.apply {
                    javaScriptEnabled = true
                    setSupportZoom(true) // 支持缩放
                    useWideViewPort = true
                    setBuiltInZoomControls(true) // 启用内置缩放控件
                    displayZoomControls = false // 不显示缩放控件
                    loadWithOverviewMode = true
                    layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN // 单列
                }
                Log.d("PipLog", ">>>>>>>>>>>>>>handlerWebView url  ${targetView.url}")
            }catch (e : Exception){
                Log.d("PipLog", ">>>>>>>>>>>>>>handlerWebView 异常 ${e.message}")
            }
        }else if (GmSpaceViewTreeManager.isTxWebView(targetView)){
            try {
                targetView.javaClass.getMethod("setInitialScale", Int::class.java).apply {
                    isAccessible = true
                    invoke(targetView, scale)
                }

                // The URL is read only for logging.
                targetView.javaClass.getMethod("getUrl").apply {
                    isAccessible = true
                    Log.d("PipLog", ">>>>>>>>>>>>>>handlerX5WebView url  ${invoke(targetView)}")
                }
            }catch (e : Exception){
                Log.d("PipLog", ">>>>>>>>isTxWebView  setInitialScale ${e.message}")
            }
            // A separate try, so the settings are still applied when the scale call above fails.
            try {
                val webSetting = targetView.invokeNoArgMethod("getSettings")
                webSetting?.let {
                    // getDeclaredMethod searches only the settings object's own class, so each
                    // setter must be declared there; the first missing one throws and skips the
                    // rest, including the layout step.
                    it.javaClass.getDeclaredMethod("setJavaScriptEnabled", Boolean::class.javaPrimitiveType).invoke(webSetting, true)
                    it.javaClass.getDeclaredMethod("setSupportZoom", Boolean::class.javaPrimitiveType).invoke(webSetting, true)
                    it.javaClass.getDeclaredMethod("setUseWideViewPort", Boolean::class.javaPrimitiveType).invoke(webSetting, true)
                    it.javaClass.getDeclaredMethod("setBuiltInZoomControls", Boolean::class.javaPrimitiveType).invoke(webSetting, true)
                    it.javaClass.getDeclaredMethod("setDisplayZoomControls", Boolean::class.javaPrimitiveType).invoke(webSetting, false)
                    it.javaClass.getDeclaredMethod("setLoadWithOverviewMode", Boolean::class.javaPrimitiveType).invoke(webSetting, true)

                    // Finds a nested enum named LayoutAlgorithm on that same class and passes its
                    // SINGLE_COLUMN constant, using the constant's class as the parameter type.
                    for (declaredClass in it.javaClass.declaredClasses) {
                        if (declaredClass.simpleName == "LayoutAlgorithm") {
                            val enumConstants = declaredClass.enumConstants as Array<Enum<*>>
                            for (i in enumConstants.indices) {
                                if (enumConstants[i].name == "SINGLE_COLUMN") {
                                    val layoutAlgorithm = it.javaClass.getDeclaredMethod("setLayoutAlgorithm", enumConstants[i]::class.java)
                                    layoutAlgorithm.invoke(webSetting, enumConstants[i])
                                }
                            }
                        }
                    }
                }
            }catch (e : Exception){
                Log.d("PipLog", ">>>>>>>>>>>>>>handlerTxWebView 异常 ${e.message}")
            }
        }
    }

    // 反射调用无参方法，失败时返回 null
    fun View.invokeNoArgMethod(methodName: String): Any? {
        return try {
            val method = javaClass.getMethod(methodName)
            method.isAccessible = true
            if (method.returnType == Void.TYPE) {
                method.invoke(this)
                null
            } else {
                method.invoke(this)
            }
        } catch (e: Exception) {
            Log.d("PipLog", ">>>>>>>>>>>>执行$methodName NoSuchMethodException 异常 ${e.message}")
            null
        }
    }

    // 反射调用 windowFocusChanged(boolean)，失败时返回 null
    fun View.invokeWindowFocusChanged(hasFocus: Boolean): Any? {
        return try {
            val method = javaClass.getMethod("windowFocusChanged", Boolean::class.javaPrimitiveType)
            method.isAccessible = true
            if (method.returnType == Void.TYPE) {
                method.invoke(this, hasFocus)
                null
            } else {
                method.invoke(this, hasFocus)
            }
        } catch (e: Exception) {
            Log.d("PipDebug", ">>>>>>>>>>>>执行windowFocusChanged 异常 ${e.message}")
            null
        }
    }

    /**
     * 申请权限结果
     */
    override fun onPipPermissionResult(granted: Boolean) {
        if (granted) {
            activity?.let {
                enterPipMode(it)
            }
        } else {
            ViewUtils.showToast(
                "开启画中画需要相应悬浮窗权限，请打开后重试~"
            )
        }
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

    /**
     * Fires for any activity destroyed while registered; it stops pending float-window handler
     * work and the slide animation but leaves the window itself attached.
     */
    override fun onActivityDestroyed(activity: Activity) {
        floatView.let {
            it.handler.removeCallbacksAndMessages(null)
            it.slideAnimator.cancel()
        }
    }

    override fun onActivityPaused(activity: Activity) {

    }

    /**
     * Any activity resuming after registration restores the view with isClose true, which resumes
     * it, and then unregisters, so restore happens once per enterPipMode.
     */
    override fun onActivityResumed(activity: Activity) {
        Log.d("PipDebug", ">>>>>>>>>>>>>>>>>>>> onActivityResumed <<<<<<<<<<<<<<<<<<<")
        dismissAndRestore(true)
        GmLifecycleUtils.application.unregisterActivityLifecycleCallbacks(this)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStarted(activity: Activity) {}

    /**
     * Runs the stored hook at most once, since it is cleared right after.
     */
    override fun onActivityStopped(activity: Activity) {
        onStopCallback?.invoke()
        onStopCallback = null
    }

    /**
     * When the float window is attached, it is removed and the view is put back. With isClose
     * false the view and activity are then paused and the method returns; with true it goes on to
     * resumeView. When the window is not attached, it skips straight to resumeView if a game view
     * is recorded.
     */
    fun dismissAndRestore(isClose: Boolean = false){
        Log.d("PipDebug", ">>>>>>>>>>>>>>>>>>>>>> ifShow2DismissAndRestore isShow: ${floatView.view.parent != null} >>${InstrumentationHelper.instance.activityName}<<")
        if (floatView.view.parent != null) {
            // Detaches the window synchronously, before the view is moved back.
            floatView.windowManager.removeViewImmediate(floatView.view)
            // With no game view recorded, only the window is removed.
            val view = gameView ?: return
            try {
                // The view takes floatView.contentLayoutParams before re-entering its parent.
                // These three steps share one catch, so a failed removeView also skips the
                // receiver unregister.
                view.layoutParams = floatView.contentLayoutParams
                floatView.containerFl.removeView(view)
                floatView.context.unregisterReceiver(floatView.configChangeReceiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Covers a float view that still reports a parent after the window removal.
            if (floatView.view.parent != null) {
                try {
                    (floatView.view.parent as ViewGroup).removeView(floatView.view)
                } catch (e: Exception) {
                    Logger.e(Log.getStackTraceString(e))
                }
            }
            (gameViewParent ?: return).addView(view, gameViewIndex)
            if (gameView is SurfaceView){
                if (gameView !is GLSurfaceView){
                    // Callbacks run on the first item marked isHookSurfaceView, and the finally
                    // clears the list, so later matching items find it empty: two flagged items
                    // still run each callback once.
                    GmSpaceConfigManager.instance.hookItems.forEach {
                        if (it != null && it.isHookSurfaceView){
                            try {
                                SurfaceHookManager.hookCallbacks.forEach { it.run() }
                            } catch (e: Exception) {
                                Logger.e(Log.getStackTraceString(e))
                            } finally {
                                SurfaceHookManager.hookCallbacks.clear()
                            }
                        }
                    }
                    // Runs on the close path too, before resumeView later sends focus true and
                    // resume to the same parent.
                    gameViewParent!!.invokeWindowFocusChanged(false)
                    gameViewParent!!.invokeNoArgMethod("pause")
                    // Only when the parent is not that class but the class can be loaded: reads
                    // the parent's own declared field b and calls a public onPause on the object
                    // it holds, logging any failure.
                    if (gameViewParent?.javaClass?.name != "com.unity3d.player.UnityPlayer"){
                        var hasUnity = try {
                            Class.forName("com.unity3d.player.UnityPlayer")
                            true
                        } catch (e: ClassNotFoundException){
                            false
                        }
                        if (hasUnity){
                            gameViewParent?.let {
                                try {
                                    val declaredField = it.javaClass.getDeclaredField("b")
                                    declaredField.isAccessible = true
                                    val unityPlayer = declaredField.get(it)
                                    unityPlayer.javaClass.getMethod("onPause").apply {
                                        isAccessible = true
                                        invoke(unityPlayer)
                                    }
                                }catch (e : Exception){
                                    Log.d("PipDebug", ">>>>>>>>>>>>>>>>>>>> handler unityPlayer error ${Log.getStackTraceString(e)}")
                                }
                            }
                        }
                    }
                }
            }
            // Without isClose the view is paused rather than resumed, and the method returns
            // before resumeView.
            if (!isClose){
                if (gameView is GLSurfaceView){
                    (gameView as GLSurfaceView).onPause()
                }else if (gameView is WebView){
                    (gameView as WebView).apply {
                        onPause()
                    }
                }else{
                    // Other view types get a public no-arg onPause if they have one.
                    gameView!!.invokeNoArgMethod("onPause")
                }

                try {
                    if (gameView != null){
                        // The !! throws when no onPauseItems are configured; the catch below logs
                        // it.
                        invokeMethodsByConfig(GmSpaceConfigManager.instance.onPauseItems!!)
                    }

                }catch (e : Exception){
                    Log.d("PipLog", ">>>>>>>>>>>>执行 invokeMethodByConfigOnPause Exception ${e.message}")
                }


                // 通过反射调用Activity的 onPause、onStop
                // Looked up where Activity declares them (protected); invoke still runs the game
                // activity's own overrides.
                if (activity != null) {
                    // onStop is only reached when onPause did not throw; either failure is logged.
                    try {
                        Activity::class.java.getDeclaredMethod("onPause").apply {
                            isAccessible = true
                            invoke(activity)
                        }
                        Activity::class.java.getDeclaredMethod("onStop").apply {
                            isAccessible = true
                            invoke(activity)
                        }
                    }catch (e : Exception){
                        Log.d("PipDebug", ">>>>>>>>>>>>>>>> ifShow2DismissAndRestore reflect activity onPause or onStop error: ${Log.getStackTraceString(e)}")
                    }

                }
                return
            }
        }

        // Reached when isClose is true or the float window was not attached.
        val view = gameView ?: return
        resumeView(view)
    }

    /**
     * Delay comes from delayResume by the same first-match rule, default 300 ms. Config-driven
     * resume methods always run after that delay; GLSurfaceView resumes after the same delay, and
     * other types resume at once. With {"" -> 500}, both run at 500 ms.
     */
    private fun resumeView(view: View) {
        //延时恢复时间
        val resumeDelayTime = GmSpaceConfigManager.instance.pipConfig?.delayResume?.firstOrNull {
            (Build.VERSION.SDK_INT.toString() == it.targetVersion || it.targetVersion.isEmpty())
        }?.timeMillis ?: 300L

        // The main looper makes the delayed work run on the UI thread whatever thread calls in.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            invokeMethodByConfigOnResume()
        }, resumeDelayTime)
        if (view is SurfaceView){
            if (view is GLSurfaceView){
                Handler(Looper.getMainLooper()).postDelayed({
                    view.onResume()
                }, resumeDelayTime)
            }else{
                // Mirrors the focus-false and pause calls sent to the parent in dismissAndRestore.
                gameViewParent?.let {
                    it.invokeWindowFocusChanged(true)
                    it.invokeNoArgMethod("resume")
                }
                view.invokeNoArgMethod("resume")
                // Calls public method b when the class name contains that text; getMethod throws
                // if it is absent, and resumeView does not catch this, so the exception reaches
                // its caller.
                if (view.javaClass.name.contains("layaair")) {
                    Log.d("PipDebug", ">>>>>>>>>>>>>>>> execute layaair hook resume")
                    val method = view.javaClass.getMethod("b")
                    method.isAccessible = true
                    method.invoke(view)
                }
            }

        }else
        if (view is WebView){
            view.apply {
                onResume()

            }
        }else if (GmSpaceViewTreeManager.isTxWebView(view)){
            // Loads the class through the view's own loader without initializing it; a missing
            // class throws to the caller.
            val clazz = Class.forName("com.tencent.smtt.sdk.WebView", false, view.javaClass.classLoader)

            // 沿继承链向上查找 com.tencent.smtt.sdk.WebView
            var currentClass: Class<*>? = view.javaClass
            // Walks up the superclass chain until it reaches that class, or null if the view does
            // not extend it.
            while (currentClass != null && currentClass != clazz) {
                currentClass = currentClass.superclass
            }
            if (currentClass != null) {
                // getDeclaredMethod on that class also finds a non-public onResume, and
                // isAccessible lets it be invoked.
                currentClass.getDeclaredMethod("onResume").apply {
                    isAccessible = true
                    invoke(view)
                }
            }
        }else{
            view.invokeNoArgMethod("onResume")
        }
    }

    /**
     * The !! throws when no onResumeItems are configured; the exception is logged like any failure
     * inside.
     */
    private fun invokeMethodByConfigOnResume() {
        try {
            gameView?.let {
                val config = GmSpaceConfigManager.instance.onResumeItems!!
                invokeMethodsByConfig(config)
            }
        }catch (e : Exception){
            Log.d("PipLog", ">>>>>>>>>>>>执行 invokeMethodByConfigOnResume Exception 异常 ${e.message}")
        }
    }

    // 工具方法：根据类型名获取对应的 Class
    private fun getClassFromTypeName(typeName: String): Class<*>? {
        Log.d("PipDebug", ">>>>>>>>>>>> getClassFromTypeName $typeName")
        return when (typeName) {
            "int" -> Int::class.javaPrimitiveType
            "boolean" -> Boolean::class.javaPrimitiveType
            "float" -> Float::class.javaPrimitiveType
            "double" -> Double::class.javaPrimitiveType
            "long" -> Long::class.javaPrimitiveType
            "short" -> Short::class.javaPrimitiveType
            "byte" -> Byte::class.javaPrimitiveType
            "char" -> Char::class.javaPrimitiveType
            "string" -> String::class.java
            "bool" -> Boolean::class.javaPrimitiveType
            else -> null
        }
    }

    // 工具方法：根据类型将字符串参数解析为相应的对象
    private fun parseArgument(paramType: Class<*>, arg: String): Any? {
        return when {
            paramType == Int::class.javaPrimitiveType || paramType == Int::class.javaObjectType -> arg.toIntOrNull()
            paramType == Boolean::class.javaPrimitiveType || paramType == Boolean::class.javaObjectType -> arg.toBoolean()
            paramType == Float::class.javaPrimitiveType || paramType == Float::class.javaObjectType -> arg.toFloatOrNull()
            paramType == Double::class.javaPrimitiveType || paramType == Double::class.javaObjectType -> arg.toDoubleOrNull()
            paramType == Long::class.javaPrimitiveType || paramType == Long::class.javaObjectType -> arg.toLongOrNull()
            paramType == Short::class.javaPrimitiveType || paramType == Short::class.javaObjectType -> arg.toShortOrNull()
            paramType == Byte::class.javaPrimitiveType || paramType == Byte::class.javaObjectType -> arg.toByteOrNull()
            paramType == Char::class.javaPrimitiveType -> arg.firstOrNull()
            else -> arg // 其他类型，假设字符串参数
        }
    }

    /**
     * Each item is resolved and invoked in its own try, so one bad entry doesn't stop the rest.
     * Type names and args split on ';' with empty pieces dropped: types "int;boolean" and args
     * "1;true" look up name(int, boolean) and invoke it with 1 and true.
     */
    @SuppressLint("PrivateApi")
    fun invokeMethodsByConfig(config : ArrayList<GmSpacePipConfigItem>) {
        try {
            gameView?.let { defaultView ->

                for (element in config) {
                    Log.d("PipLog", ">>>>>>>>>>>>config ${element.invokeMethodName}")
                    // A null name becomes "", which no getMethod lookup finds, so the item is
                    // logged and skipped.
                    val methodName = element.invokeMethodName ?: ""

                    try {
                        val paramTypeNames = element.invokeMethodPramsType?.split(';')
                            ?.filter { it.isNotEmpty() } ?: arrayListOf()
                        val paramTypes = paramTypeNames.map { getClassFromTypeName(it) ?: Void::class.java }
                            .toTypedArray()
                        val args = element.invokeMethodArgs?.split(';')?.filter { it.isNotEmpty() }
                            ?: arrayListOf()
                        // Args are matched to types by index: an extra arg throws out of bounds,
                        // and a missing one fails invoke with a wrong argument count; both are
                        // logged per item.
                        val argObjects: Array<Any?> = args.mapIndexed { index, arg ->
                            parseArgument(paramTypes[index], arg)
                        }.toTypedArray()
                        val invokeMethodTarget = element.invokeMethodTarget

                        // 若invokeMethodTarget为空，则使用默认view
                        var targetView: View = defaultView
                        // A target class is searched for only when it differs from the default
                        // view's class, starting from gameViewParent; a failed search keeps the
                        // default view.
                        if (!invokeMethodTarget.isNullOrBlank()) {
                            if (defaultView.javaClass.name != invokeMethodTarget) {
                                val view = GmSpaceViewTreeManager.findInvokeMatchingView(gameViewParent!!, invokeMethodTarget)
                                if (view != null) {
                                    targetView = view
                                }
                            }
                        }

                        val clazz = targetView.javaClass
                        Log.d("PipDebug", ">>>>>>>>>>>>>>>>>>>>>findInvokeMatchingView $methodName $targetView $clazz")
                        // With no type names any args are ignored and a public no-arg method is
                        // called.
                        if (paramTypes.isEmpty()) {
                            clazz.getMethod(methodName).apply {
                                isAccessible = true
                                invoke(targetView)
                            }
                        } else {
                            clazz.getMethod(
                                methodName, *paramTypes
                            ).apply {
                                isAccessible = true
                                invoke(targetView, *argObjects)
                            }
                        }
                    } catch (e: Exception) {
                        Log.d("PipDebug", ">>>>>>>>>>>>执行 handleInvokeMethodByConfig func error ${e.message}")
                    }
                }
            }
        }catch (e : Exception){
            Log.d("PipLog", ">>>>>>>>>>>>执行 handleInvokeMethodByConfig Exception 异常 ${e.message}")
        }
    }
}
