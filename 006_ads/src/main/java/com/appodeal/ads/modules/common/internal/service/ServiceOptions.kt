package com.appodeal.ads.modules.common.internal.service

import android.content.Context
import com.appodeal.ads.modules.common.internal.data.ApplicationData
import com.appodeal.ads.modules.common.internal.data.DeviceData
import com.appodeal.ads.modules.common.internal.data.UserPersonalData

/** A service's options, read from its part of the app's config. */
sealed class ServiceOptions {
    abstract val context: Context

    class StackAnalytics(
        override val context: Context,
        val isLoggingEnabled: Boolean,
        val applicationData: ApplicationData,
        val deviceData: DeviceData,
        val userPersonalData: UserPersonalData,
        /** "off", "all" or "fatal". */
        val crashLogLevel: String?,
        val isNativeTrackingEnabled: Boolean,
        val reportUrl: String?,
        val reportSize: Long,
        val reportIntervalMsec: Long,
        /** The level of the SDK's log events that are reported. */
        val reportLogLevel: String,
    ) : ServiceOptions()

    class SentryAnalytics(
        override val context: Context,
        val sentryDsn: String,
        val sentryEnvironment: String,
        val isSentryTrackingEnabled: Boolean,
        val sentryCollectThreads: Boolean,
        val userPersonalData: UserPersonalData,
        val deviceData: DeviceData,
        val applicationData: ApplicationData,
        val isAttachViewHierarchy: Boolean,
        val maxBreadcrumbs: Int,
        /** "off", "lite" or "full". */
        val breadcrumbs: String,
        val isInternalEventTrackingEnabled: Boolean,
        val isMdsEventTrackingEnabled: Boolean,
        val mdsReportUrl: String,
        val isLoggingEnabled: Boolean,
    ) : ServiceOptions()

    class Appsflyer(
        override val context: Context,
        val devKey: String,
        /** The conversion data keys the SDK takes; empty takes all. */
        val conversionKeys: List<String>,
        val connectorCallback: ConnectorCallback,
    ) : ServiceOptions()
}
