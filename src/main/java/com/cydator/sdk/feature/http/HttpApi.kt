/*
 * Posts the fields of a GmSimulateClickRemotePlansModel as a form to one of two plan endpoints and
 * returns the parsed reply. post builds the url-encoded form on the caller's thread. The
 * single-thread executor then runs requests one at a time, in call order. Each request ends in
 * exactly one main-thread call: onResult with the Gson-parsed GmResponseModel, or onNetException
 * for any exception, including a non-200 status.
 */
package com.cydator.sdk.feature.http

import android.os.Handler
import android.os.Looper
import com.cydator.net.HttpCallback
import com.cydator.sdk.feature.model.GmResponseModel
import com.cydator.sdk.feature.model.GmSimulateClickRemotePlansModel
import com.google.gson.Gson
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors

/**
 * The helper server's calls. Each posts its form on a worker thread and hands the parsed
 * GmResponseModel (or the failure) to the callback on the main thread.
 */
object HttpApi {
    private const val BASE_URL = "http://api.gamehelper.example/plan/"
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun getSimulateClickRemotePlans(model: GmSimulateClickRemotePlansModel, callback: HttpCallback) {
        post("simulateClick/remotePlans", model, callback)
    }

    fun getSimulateClickRemoteWaitReviewPlans(model: GmSimulateClickRemotePlansModel, callback: HttpCallback) {
        post("simulateClick/waitReviewPlans", model, callback)
    }

    private fun post(path: String, model: GmSimulateClickRemotePlansModel, callback: HttpCallback) {
        // Values are UTF-8 url-encoded but keys are not. For example, page 2 and resolution
        // "1080*2400" give "packageName=com.x.game&page=2&resolution=1080*2400", because
        // URLEncoder leaves '*' as it is.
        val form = mapOf(
            "packageName" to model.packageName,
            "page" to model.page.toString(),
            "resolution" to model.resolution
        ).entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }
        executor.execute {
            try {
                val connection = URL(BASE_URL + path).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.connectTimeout = 10000
                connection.readTimeout = 10000
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                connection.outputStream.use { it.write(form.toByteArray(Charsets.UTF_8)) }
                // Any status other than 200 becomes an IOException, so the catch below reports it
                // like a network failure.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    throw java.io.IOException("HTTP " + connection.responseCode)
                }
                val text = connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
                // A body that is not valid JSON throws here and goes to onNetException. An empty
                // body makes fromJson return null, which onResult then receives.
                val response = Gson().fromJson(text, GmResponseModel::class.java)
                mainHandler.post { callback.onResult(response) }
            } catch (e: Exception) {
                mainHandler.post { callback.onNetException(e) }
            }
        }
    }
}
