/*
 * Sets up Sentry crash reporting for the SDK and can also hand captured events to an MDS event
 * handler. `initialize` delegates to `initSentry`, which checks the DSN and environment first. It
 * stops early when both tracking flags are off, otherwise it calls `trySend` on the handler (when
 * MDS is on) and then calls `SentryAndroid.init`. `configureSentry` fills in the options and
 * installs a `beforeSend` callback. For each event, that callback runs `onBeforeSend`, which
 * enriches the event, stores it for MDS or clears the store, and sends it to Sentry only when
 * Sentry tracking is on.
 */
package com.appodeal.ads.services.sentry_analytics

import android.content.Context
import com.appodeal.ads.modules.common.internal.data.ApplicationData
import com.appodeal.ads.modules.common.internal.data.DeviceData
import com.appodeal.ads.modules.common.internal.data.UserPersonalData
import com.appodeal.ads.modules.common.internal.ext.asFailure
import com.appodeal.ads.modules.common.internal.service.Service
import com.appodeal.ads.modules.common.internal.service.ServiceInfo
import com.appodeal.ads.modules.common.internal.service.ServiceOptions
import com.appodeal.ads.service.ServiceError.SentryAnalytics.NoDsnProvided
import com.appodeal.ads.service.ServiceError.SentryAnalytics.NoEnvironmentProvided
import com.appodeal.ads.services.sentry_analytics.events.MdsEventHandler
import io.sentry.SentryEvent
import io.sentry.SentryOptions
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import kotlin.Result
import kotlin.Unit

class SentryAnalyticsService : Service<ServiceOptions.SentryAnalytics> {

    override val info = ServiceInfo(
        serviceName = "sentry_analytics",
        serviceVersion = "6.4.2",
        seedVersion = "0"
    )

    override suspend fun initialize(options: ServiceOptions.SentryAnalytics): Result<Unit> {
        return initSentry(options)
    }

    /**
     * Named analytics events are not recorded or forwarded by this service; it acts only on events
     * that Sentry itself captures.
     */
    override fun logEvent(eventName: String, params: Map<String, Any?>?) {
        //ignored
    }

    companion object {

        private fun initSentry(options: ServiceOptions.SentryAnalytics): Result<Unit> {
            val dsn = options.sentryDsn
            // The DSN is checked before the environment, so options missing both fail with
            // NoDsnProvided, and nothing is set up on either failure.
            if (dsn.isEmpty()) {
                return NoDsnProvided.asFailure()
            }
            val environment = options.sentryEnvironment
            if (environment.isEmpty()) {
                return NoEnvironmentProvided.asFailure()
            }
            val sentryEnabled = options.isSentryTrackingEnabled
            val mdsEnabled = options.isMdsEventTrackingEnabled
            // With both flags off, success is returned without starting Sentry, so no `beforeSend`
            // callbacks run and the MDS store is left untouched.
            if (!sentryEnabled && !mdsEnabled) {
                return Result.success(Unit)
            }

            val userData = options.userPersonalData
            val deviceData = options.deviceData
            val appData = options.applicationData
            val collectThreads = options.sentryCollectThreads
            val context = options.context
            // The handler is built even when MDS tracking is off, because `beforeSend` still needs
            // it to call `clearStore`.
            val mdsEventHandler =
                MdsEventHandler(context, deviceData, options.mdsReportUrl, options.isLoggingEnabled)

            // `trySend` runs before `SentryAndroid.init` is called, so it happens before this
            // setup's callback can store any event.
            if (mdsEnabled) {
                mdsEventHandler.trySend()
            }

            // `SentryAndroid.init` passes its options object to the lambda as `it`, and
            // `configureSentry` applies every setting to it.
            SentryAndroid.init(context) {
                configureSentry(
                    dsn, environment, appData, collectThreads, context,
                    userData, deviceData, mdsEnabled, mdsEventHandler, sentryEnabled, it
                )
            }
            return Result.success(Unit)
        }

        private fun configureSentry(
            dsn: String,
            environment: String,
            applicationData: ApplicationData,
            sentryAttachThreads: Boolean,
            context: Context,
            userPersonalData: UserPersonalData,
            deviceData: DeviceData,
            isMdsEventTrackingEnabled: Boolean,
            mdsEventHandler: MdsEventHandler,
            isSentryEventTrackingEnabled: Boolean,
            options: SentryAndroidOptions
        ) {
            options.apply {
                this.dsn = dsn
                this.environment = environment
                // The release is the SDK version, not the host app's version, so Sentry groups
                // events by SDK release.
                this.release = applicationData.sdkVersion

                isDebug = false
                isEnableNdk = true

                isAnrEnabled = true
                isAttachThreads = sentryAttachThreads
                isEnableScopeSync = true
                isAttachStacktrace = true
                // ANR detection is on and reports ANRs in debug builds too, while `isDebug` false
                // keeps Sentry's own diagnostic logging off.
                isAnrReportInDebug = true

                // Inside `apply`, `this` is the options object; it is passed along so
                // `onBeforeSend` can use its serializer when storing MDS events.
                beforeSend = SentryOptions.BeforeSendCallback { event, _ ->
                    onBeforeSend(
                        context,
                        applicationData,
                        userPersonalData,
                        deviceData,
                        isMdsEventTrackingEnabled,
                        mdsEventHandler,
                        this,
                        isSentryEventTrackingEnabled,
                        event
                    )
                }
            }
        }

        /**
         * Sentry calls this for every captured event; returning null drops the event, so MDS
         * storing still happens for events that Sentry never sends.
         */
        private fun onBeforeSend(
            context: Context,
            applicationData: ApplicationData,
            userPersonalData: UserPersonalData,
            deviceData: DeviceData,
            isMdsEventTrackingEnabled: Boolean,
            mdsEventHandler: MdsEventHandler,
            sentryOptions: SentryAndroidOptions,
            isSentryEventTrackingEnabled: Boolean,
            sentryEvent: SentryEvent
        ): SentryEvent? {
            // Enrichment runs before storing, so the MDS copy carries the same user, tags and
            // extras as the copy sent to Sentry.
            SentryEventEnricher.attachUser(sentryEvent, context, applicationData)
            SentryEventEnricher.attachTags(sentryEvent, context, userPersonalData, deviceData, applicationData)
            SentryEventEnricher.attachExtras(sentryEvent, context, userPersonalData, deviceData, applicationData)

            if (isMdsEventTrackingEnabled) {
                mdsEventHandler.storeEvent(sentryEvent, sentryOptions.serializer)
            } else {
                // With MDS off, each event clears the store, so events left from an earlier
                // MDS-enabled run are discarded.
                mdsEventHandler.clearStore()
            }
            // Events are only forwarded to Sentry when Sentry tracking is enabled
            return sentryEvent.takeIf { isSentryEventTrackingEnabled }
        }
    }
}
