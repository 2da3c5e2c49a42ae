/*
 * Holds one session's application, device and user data sources, along with the os and app JSON
 * objects used by the crash report.
 */
package com.appodeal.ads.services.stack_analytics

import android.util.Log
import com.appodeal.ads.modules.common.internal.data.ApplicationData
import com.appodeal.ads.modules.common.internal.data.DeviceData
import com.appodeal.ads.modules.common.internal.data.UserPersonalData
import org.json.JSONObject
import java.util.Calendar

internal class SessionData(
    val applicationData: ApplicationData,
    val deviceData: DeviceData,
    val userPersonalData: UserPersonalData
) {

    val osJson = JSONObject()
    val appJson = JSONObject()

    /**
     * Sets a calendar in TimeFormats.timeZone to the given millis and formats its date; any
     * exception is logged and null is returned.
     */
    fun formatTime(millis: Long) = runCatching {
        val calendar = Calendar.getInstance(TimeFormats.timeZone)
        calendar.timeInMillis = millis
        TimeFormats.dateFormat.format(calendar.time)
    }.onFailure {
        Log.d("StackAnalytics", "Exception", it)
    }.getOrNull()
}
