package com.appodeal.ads.adapters.iab.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.appodeal.ads.utils.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.json.JSONArray

/** The scope the IAB adapters load in, and the opening of their click-throughs. */
object IabCoroutines {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Opens url in the browser; onSuccess runs when it opened. Gives url, or null when it did not open. */
    @JvmStatic
    fun track(context: Context, url: String, onSuccess: Runnable): String? {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.applicationContext.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.log(e)
            return null
        }
        onSuccess.run()
        return url
    }

    /** Opens the first of urls that opens; gives it, or null. */
    @JvmStatic
    fun track(context: Context, urls: JSONArray, onSuccess: Runnable): String? =
        (0 until urls.length()).firstNotNullOfOrNull { track(context, urls.getString(it), onSuccess) }
}
