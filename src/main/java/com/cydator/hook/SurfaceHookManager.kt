package com.cydator.hook

import com.cydator.log.Logger

/**
 * STAND-IN for device-only machinery: the real manager hooks methods of the game's surface classes in
 * ART, which cannot be done off a device. This one hooks nothing; it logs what would be hooked and
 * keeps the callbacks list PipHandler runs and clears.
 */
object SurfaceHookManager {
    val hookCallbacks: MutableList<Runnable> = ArrayList()

    fun disableHooks() {}

    /**
     * Installs nothing: only a debug line naming the class and the methods is written.
     */
    fun applyHook(viewClass: Class<*>, className: String, methods: String) {
        Logger.debug("SurfaceHookManager stand-in: no hook of $className ($methods) for ${viewClass.name}")
    }
}
