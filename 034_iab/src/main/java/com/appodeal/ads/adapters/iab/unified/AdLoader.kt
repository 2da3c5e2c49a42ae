package com.appodeal.ads.adapters.iab.unified

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.appodeal.ads.RestrictedData
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.utils.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL

/**
 * Fetches an ad's markup from its url (adMarkup), turns it into the ad's params with
 * copiersHandler and gives them to loadCallback on the main thread.
 */
class AdLoader<T : Any>(
    val context: Context,
    val adMarkup: String,
    /** Connect and read timeout, in ms. */
    val settings: Int,
    /** The kind of markup: TYPE, text (HTML or VAST XML), is the only one. */
    val type: Int = TYPE,
    val copiersHandler: AsyncProcessor<String, T>,
    val loadCallback: AdLoadListener,
    /** Kept with the request; the fetch sends no user data. */
    val restrictedData: RestrictedData? = null,
) {
    interface AdLoadListener {
        fun onAdLoaded(context: Context, ad: Any)
        fun onAdLoadFailed(reason: LoadingError?)
    }

    suspend fun run() {
        val result: Any = if (adMarkup.isBlank()) LoadingError.IncorrectAdunit else withContext(Dispatchers.IO) { fetch() }
        Handler(Looper.getMainLooper()).post {
            if (result is LoadingError) {
                loadCallback.onAdLoadFailed(result)
            } else {
                copiersHandler.process(result as String) { loadCallback.onAdLoaded(context, it) }
            }
        }
    }

    /** The body, or the LoadingError of the fetch. */
    private fun fetch(): Any = try {
        val connection = URL(adMarkup).openConnection() as HttpURLConnection
        connection.connectTimeout = settings
        connection.readTimeout = settings
        try {
            val body = if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                connection.inputStream.bufferedReader().use { it.readText() }
            } else ""
            body.ifBlank { LoadingError.NoFill }
        } finally {
            connection.disconnect()
        }
    } catch (e: SocketTimeoutException) {
        LoadingError.TimeoutError
    } catch (e: IOException) {
        Log.log(e)
        LoadingError.ConnectionError
    }

    companion object {
        const val TYPE = 0
        const val DEFAULT_SETTINGS = 10_000
    }
}
