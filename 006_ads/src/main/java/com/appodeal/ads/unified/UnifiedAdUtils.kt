package com.appodeal.ads.unified

import android.content.Context

object UnifiedAdUtils {
    @JvmStatic
    fun getScreenDensity(context: Context) = context.resources.displayMetrics.density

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
