package com.appodeal.ads.unified

import android.app.Activity
import android.content.Context
import com.appodeal.ads.Appodeal

object UnifiedAdUtils {
    @JvmStatic
    fun getScreenDensity(context: Context) = context.resources.displayMetrics.density

    /** Whether the activity is one in which a network of the build shows its ads. */
    @JvmStatic
    fun isAdActivity(activity: Activity?) = activity != null && Appodeal.getNetworks().any { activity.javaClass.name in it.adActivities }

    /**
     * Whether the app has Apache HTTP, which Android gives only to apps that declare the
     * org.apache.http.legacy library in their manifest.
     */
    @JvmStatic
    fun checkExistApacheLegacyInManifest(context: Context) = try {
        Class.forName("org.apache.http.client.HttpClient", false, context.classLoader)
        true
    } catch (e: ClassNotFoundException) {
        false
    }
}
