/*
 * Singleton holding the app's context and a weak reference to the resumed activity. context is
 * lateinit, so start must run before anything reads it. Later starts only refresh both values.
 */
package com.appodeal.ads.context

import android.app.Activity
import android.app.Application
import android.content.Context
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.utils.app.ActivityCallbackAdapter
import java.lang.ref.WeakReference

/** The app's context, and its activity in front while one is resumed. */
class ContextHolder private constructor() : ContextProvider {
    lateinit var context: Context
        private set
    private var resumed = WeakReference<Activity>(null)

    override val applicationContext: Context
        get() = context.applicationContext
    override val resumedActivity: Activity?
        get() = resumed.get()

    fun start(activity: Activity) {
        // Only the first start registers lifecycle callbacks, because context is assigned after
        // this check.
        if (!::context.isInitialized) {
            (activity.application as Application).registerActivityLifecycleCallbacks(object : ActivityCallbackAdapter() {
                override fun onActivityResumed(activity: Activity) {
                    resumed = WeakReference(activity)
                }

                override fun onActivityPaused(activity: Activity) {
                    // Identity check, so that a late pause of an older activity leaves a newer
                    // resumed one in place.
                    if (resumed.get() === activity) resumed.clear()
                }
            })
        }
        context = activity.applicationContext
        resumed = WeakReference(activity)
    }

    companion object {
        @JvmStatic
        val instance = ContextHolder()
    }
}
