/*
 * Supplies parts of a stats report as functions over a JsonObjectBuilder. AppodealInfoBuilder
 * writes the session's SDK, app, user and device fields. EmptyEventsBuilder has the same type, so
 * it can stand where those fields are left out. TimeFormats holds one UTC formatter for report
 * times.
 */
package com.appodeal.ads.services.stack_analytics

import android.content.Context
import com.appodeal.ads.modules.common.internal.ext.JsonObjectBuilder
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** The session info sent with each batch of events. */
internal class AppodealInfoBuilder(private val data: SessionData, private val context: Context) : (JsonObjectBuilder) -> Unit {
    override fun invoke(builder: JsonObjectBuilder) = with(builder) {
        hasValue("sdk", data.applicationData.sdkVersion)
        // The key and package getters take the context, which is why the builder holds one.
        hasValue("app_key", data.applicationData.getSdkKey(context))
        hasValue("ifa", data.userPersonalData.ifa)
        hasValue("adidg", data.userPersonalData.wasAdIdGenerated())
        hasValue("timestamp", data.deviceData.timeStamp)
        hasValue("framework", data.applicationData.frameworkName)
        hasValue("framework_version", data.applicationData.frameworkVersion)
        hasValue("plugin_version", data.applicationData.pluginVersion)
        hasValue("segment_id", data.applicationData.segmentId)
        hasValue("session_uuid", data.applicationData.sessionUuid)
        hasValue("session_uptime", data.applicationData.uptime)
        hasValue("session_uptime_m", data.applicationData.uptimeMono)
        hasObject("token", data.userPersonalData.cachedToken)
        hasObject("ext", data.userPersonalData.extraData)
        hasValue("package", data.applicationData.getPackageName(context))
        hasValue("package_version", data.applicationData.getVersionName(context))
        hasValue("package_code", data.applicationData.getVersionCode(context))
    }
}

/** The events alone, where the session info could not be read. */
internal object EmptyEventsBuilder : (JsonObjectBuilder) -> Unit {
    override fun invoke(builder: JsonObjectBuilder) = Unit
}

/** Reports give their times in UTC, e.g. "1970-01-01T00:00:00.000Z". */
internal object TimeFormats {
    val timeZone: TimeZone = TimeZone.getTimeZone("UTC")
    /**
     * The 'Z' is quoted text, not a zone field, so it is correct only because the zone is set to
     * UTC here. TimeFormats.timeZone is qualified because a bare timeZone inside apply names the
     * format's own property. For example, 1500 ms after the epoch formats as
     * 1970-01-01T00:00:01.500Z.
     */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT).apply { timeZone = TimeFormats.timeZone }
}
