/*
 * Resolves resources by name in the context's package. create must run before any lookup, because
 * it sets the shared lateinit context. Every instance uses that one context.
 */
package com.cydator.ui

import android.app.Application
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View

/**
 * Looks resources up by name (getIdentifier) in the application's package.
 */
class ResourcesHelper private constructor() {

    companion object {
        lateinit var context: Context

        fun create(application: Application): ResourcesHelper {
            context = application
            return ResourcesHelper()
        }
    }

    private fun identifier(name: String, type: String): Int =
        context.resources.getIdentifier(name, type, context.packageName)

    /**
     * An unknown name gives id 0, so findViewById returns null and !! throws a
     * NullPointerException.
     */
    fun getWidgetView(parent: View, name: String): View = parent.findViewById<View>(identifier(name, "id"))!!

    fun getLayoutId(name: String): Int = identifier(name, "layout")

    fun getLayoutView(name: String): View = LayoutInflater.from(context).inflate(getLayoutId(name), null)

    fun getDrawable(name: String): Drawable = context.resources.getDrawable(identifier(name, "drawable"), context.theme)

    fun getStyleId(name: String): Int = identifier(name, "style")
}
