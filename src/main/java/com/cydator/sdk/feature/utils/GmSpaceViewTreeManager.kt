/*
 * Depth-first searches of a view tree, both returning null when nothing matches. findTargetView
 * checks the root first, then returns the first SurfaceView, WebView, or view whose class chain
 * includes TX_WEB_VIEW. findInvokeMatchingView matches an exact class name among descendants only,
 * never the group passed in.
 */
package com.cydator.sdk.feature.utils

import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

/**
 * Finds views in a view tree: the game's view (a SurfaceView, WebView or Tencent X5 WebView), or a
 * view of a given class.
 */
object GmSpaceViewTreeManager {
    private const val TX_WEB_VIEW = "com.tencent.smtt.sdk.WebView"

    fun findTargetView(root: View): View? {
        if (root is SurfaceView || root is WebView || isTxWebView(root)) return root
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) {
                findTargetView(root.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    fun isTxWebView(view: View): Boolean {
        // Walks up the superclasses so a subclass of the named class also matches. Classes are
        // compared by name, without loading that class.
        var type: Class<*>? = view.javaClass
        while (type != null) {
            if (type.name == TX_WEB_VIEW) return true
            type = type.superclass
        }
        return false
    }

    fun findInvokeMatchingView(group: ViewGroup, className: String): View? {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child.javaClass.name == className) return child
            if (child is ViewGroup) findInvokeMatchingView(child, className)?.let { return it }
        }
        return null
    }
}
