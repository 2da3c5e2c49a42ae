/*
 * Adds the host app, device and user details to a Sentry event before it leaves the device.
 * `attachUser` sets a user named after the app package. `attachTags` builds a flat map of string
 * tags, preferring Sentry's device context for memory and storage sizes. `attachExtras` nests one
 * map of SDK and session values under a single extra key. The object keeps no state except the
 * shared formatter, and `onBeforeSend` calls all three methods on each event.
 */
package com.appodeal.ads.services.sentry_analytics

import android.content.Context
import android.os.Build
import com.appodeal.ads.modules.common.internal.data.ApplicationData
import com.appodeal.ads.modules.common.internal.data.DeviceData
import com.appodeal.ads.modules.common.internal.data.UserPersonalData
import com.appodeal.ads.modules.common.internal.ext.toMap
import io.sentry.SentryEvent
import io.sentry.protocol.User
import java.text.DecimalFormat
import kotlin.math.pow

internal object SentryEventEnricher {

    /**
     * Keeps at most two fraction digits and drops trailing zeros, using the default locale's
     * decimal separator: 1.234 becomes "1.23", 2.0 becomes "2", and 1.5 may print as "1,5".
     */
    private val decimalFormat = DecimalFormat("#.##")

    fun attachUser(
        event: SentryEvent,
        context: Context,
        applicationData: ApplicationData
    ) {
        // A new User replaces any user already on the event; only the username is set.
        val user = User().apply {
            username = applicationData.getPackageName(context)
        }
        event.user = user
    }

    fun attachTags(
        event: SentryEvent,
        context: Context,
        userPersonalData: UserPersonalData,
        deviceData: DeviceData,
        applicationData: ApplicationData
    ) {
        // The device context can be absent, and then every size below falls back to the DeviceData
        // value.
        val eventContext = event.contexts.device

        val tags = mutableMapOf<String, String>()

        tags["os"] = "Android"
        tags["os.version"] = deviceData.osBuildVersion

        tags["release"] = applicationData.sdkVersion
        tags["target_sdk"] = applicationData.getTargetSdkVersion(context)

        // The tag key is "idfa" but holds the `ifa` value.
        tags["idfa"] = userPersonalData.ifa

        tags["framework"] = applicationData.frameworkName
        tags["plugin_version"] = applicationData.pluginVersion

        tags["package"] = applicationData.getPackageName(context)
        tags["package_version"] = applicationData.getVersionName(context)
        // The version code is turned into a string because tag values are strings, whereas the
        // extras keep the raw value.
        tags["package_code"] = applicationData.getVersionCode(context).toString()

        tags["brand"] = deviceData.brandName
        tags["language"] = deviceData.deviceLanguage

        // The manufacturer comes straight from `Build`, not from DeviceData.
        tags["manufacturer"] = Build.MANUFACTURER
        tags["model"] = deviceData.modelName
        tags["rooted"] = deviceData.isDeviceRooted.toString()
        tags["device_name"] = deviceData.getDeviceName(context)
        tags["simulator"] = deviceData.isDeviceEmulator.toString()

        tags["timezone"] = deviceData.timeZone
        tags["country"] = userPersonalData.country

        // Sentry's device context gives sizes in bytes, and dividing by 1024³ gives GiB:
        // 8,589,934,592 bytes divides to 8.0, which formats as "8".
        val ramSize = eventContext?.memorySize ?: deviceData.getAppRamSize(context)
        tags["ram_size_gb"] = decimalFormat.format(ramSize / 1024.0.pow(3.0))

        val freeRam = eventContext?.freeMemory ?: deviceData.getTotalFreeRam(context)
        tags["ram_free_gb"] = decimalFormat.format(freeRam / 1024.0.pow(3.0))

        val storageSize = eventContext?.storageSize ?: deviceData.storageSize
        tags["storage_size_gb"] = decimalFormat.format(storageSize / 1024.0.pow(3.0))

        val freeStorage = eventContext?.freeStorage ?: deviceData.storageFree
        tags["storage_free_gb"] = decimalFormat.format(freeStorage / 1024.0.pow(3.0))

        tags["low_memory"] = deviceData.getLowRamMemoryStatus(context).toString()
        tags["appodeal_was_initialized"] = applicationData.isAppodealInitialized.toString()
        tags["appodeal_was_initializing"] = applicationData.isAppodealInitializing.toString()

        // Assigning a new map replaces any tags already on the event instead of merging with them.
        event.tags = tags
    }

    fun attachExtras(
        event: SentryEvent,
        context: Context,
        userPersonalData: UserPersonalData,
        deviceData: DeviceData,
        applicationData: ApplicationData
    ) {
        val appodealExtras = mutableMapOf<String, Any?>()

        appodealExtras["sdk"] = applicationData.sdkVersion
        appodealExtras["app_key"] = applicationData.sdkKey
        appodealExtras["ifa"] = userPersonalData.ifa
        appodealExtras["adidg"] = userPersonalData.wasAdIdGenerated()
        appodealExtras["timestamp"] = deviceData.timeStamp
        appodealExtras["framework"] = applicationData.frameworkName
        appodealExtras["framework_version"] = applicationData.frameworkVersion
        appodealExtras["plugin_version"] = applicationData.pluginVersion
        appodealExtras["segment_id"] = applicationData.segmentId
        appodealExtras["session_uuid"] = applicationData.sessionUuid
        appodealExtras["session_uptime"] = applicationData.uptime
        appodealExtras["session_uptime_m"] = applicationData.uptimeMono
        // The token and extra data are nested as maps inside the extras.
        appodealExtras["token"] = userPersonalData.cachedToken.toMap()
        appodealExtras["ext"] = userPersonalData.extraData.toMap()

        appodealExtras["package"] = applicationData.getPackageName(context)
        appodealExtras["package_version"] = applicationData.getVersionName(context)
        appodealExtras["package_code"] = applicationData.getVersionCode(context)

        // Every SDK value goes under one "appodeal" extra key; other extras on the event stay in
        // place.
        event.setExtra("appodeal", appodealExtras)
    }
}
