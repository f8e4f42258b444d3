package com.cydator.net

/**
 * Result of one HttpApi call, delivered on the main thread.
 */
interface HttpCallback {
    /**
     * e may be null, so a handler cannot count on having a cause.
     */
    fun onNetException(e: Exception?)

    fun onResult(o: Any?)
}
