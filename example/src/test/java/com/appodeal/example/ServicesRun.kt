/*
 * Drives the SDK's services through a fixed sequence against a local AdServer and prints what they
 * log and send. Each app key is started through start, which initializes the activity's SDK and
 * polls Services.getStatus until the expected number of services has left "initializing". Then
 * work is triggered (a crash on a worker thread, a purchase validation, an Interstitial show, an
 * 11 s sleep, a restart) and the server's request log is polled with waitFor. printNews reports
 * only what is new since its previous call, through the requestsSeen and logsSeen cursors, so each
 * step's output covers that step alone.
 */
package com.appodeal.example

import android.os.Looper
import com.appodeal.ads.AdType
import com.appodeal.ads.Appodeal
import com.appodeal.ads.Services
import com.appodeal.ads.inapp.InAppPurchase
import com.appodeal.ads.modules.common.internal.service.InAppPurchaseValidationResult
import com.appodeal.ads.services.firebase.FirebaseAnalyticsVersion
import com.appodeal.sdk.BuildInfo
import com.appodeal.sdk.BuildTimestamp
import com.google.firebase.analytics.FirebaseAnalytics
import local.adserver.AdServer
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import kotlin.concurrent.thread

/**
 * The example's services part: the app "services-mistakes" starts them with one harmless mistake
 * each, the app "services" with good settings, and the example then gives them work: events, a
 * purchase to validate, a thrown exception and a stall of the main thread.
 */
class ServicesRun(private val activity: ExampleActivity, private val server: AdServer) {
    /**
     * Index into server.requests() up to which printNews has reported; run sets it before the
     * first start, since the server already holds the requests of the ad runs.
     */
    private var requestsSeen = 0
    /**
     * Taken at construction, so log lines written before this object existed are never printed.
     */
    private var logsSeen = ShadowLog.getLogs().size

    fun run() {
        println("== services in the build: ${Services.getNames().joinToString()}")
        println("  Firebase Analytics ${FirebaseAnalyticsVersion.getVersion()}; SDK build ${BuildInfo.buildDate.time}, ${BuildTimestamp.buildDate.time}")
        requestsSeen = server.requests().size
        // Five services are expected to report a state for this app; start blocks until all five
        // are out of "initializing".
        start("services-mistakes", 5)

        start("crash-hunter", 1)
        println("  -- the app throws an exception; crash_hunter stores it and sends it at its next start")
        // join returns only once the thread has died, so its uncaught exception has gone through
        // the handler before the app is started again.
        thread(name = "example-worker") { throw IllegalStateException("example crash 1") }.join()
        // Restarting the same app key gives crash_hunter its next start, at which a /v2/crash/
        // request carrying the exception's message is expected.
        start("crash-hunter", 1)
        waitFor("crash hunter's report") { requests().any { it.path.startsWith("/v2/crash/") && "example crash 1" in it.body } }
        printNews()

        start("services", 5)
        waitFor("conversion data") { Services.conversionData != null }
        println("  appsflyer: conversion data ${Services.conversionData}")
        // Set by the validation callback; a null answer becomes the text "no answer", so waitFor,
        // which stops on any non-null value, also ends in that case.
        var validation: Any? = null
        Services.validatePurchase(InAppPurchase("example key", "signature", "{\"orderId\":\"1\"}", "0.99", "USD")) { validation = it ?: "no answer" }
        waitFor("purchase validation") { validation != null }
        // A Failure prints its error alone; any other result prints as it is.
        println("  appsflyer: purchase validation ${(validation as? InAppPurchaseValidationResult.Failure)?.error ?: validation}")
        waitFor("Firebase events") { FirebaseAnalytics.getInstance(activity).loggedEvents.isNotEmpty() }
        println("  datacore: logged to Firebase ${FirebaseAnalytics.getInstance(activity).loggedEvents}")

        println("  -- the app logs events (a refused show) and throws an exception")
        // The SDK was initialized for this app with no ad types, so this is the refused show the
        // printed line names, and its event is expected on /events.
        Appodeal.show(activity, AdType.Interstitial)
        thread(name = "example-worker") { throw IllegalStateException("example crash 2") }.join()
        waitFor("reports and events") {
            requests().any { it.path.startsWith("/v2/crash/") && "example crash 2" in it.body } && requests().any { it.path == "/events" }
        }
        printNews()
        println("  -- the app's main thread stalls for 11 s")
        // Sleeps the thread that turns the main looper, so the looper makes no progress for 11 s;
        // the report is then looked for as a crash body holding the quoted "ANR".
        Thread.sleep(11_000)
        waitFor("ANR report") { requests().any { it.path.startsWith("/v2/crash/") && "\"ANR\"" in it.body } }
        printNews()
        println("  -- sentry_analytics sends the events it kept for MDS at its next start")
        // One service is expected for "sentry"; this start is the next start at which the kept
        // events go to /mds.
        start("sentry", 1)
        waitFor("MDS upload") { requests().any { it.path == "/mds" } }
        printNews()
    }

    /** Starts the SDK for the app and waits for its services to start. */
    private fun start(appKey: String, services: Int) {
        println("  app $appKey")
        activity.initialize(appKey, emptySet())
        // The status map must have exactly the given number of entries and none with the value
        // "initializing": for start("crash-hunter", 1), one started service passes, while two
        // entries or one still initializing do not.
        waitFor("services of $appKey") { Services.getStatus().let { it.size == services && "initializing" !in it.values } }
        Services.getStatus().forEach { (name, state) -> println("    $name: $state") }
        printNews()
    }

    private fun requests() = server.requests()

    /** What the services logged and sent since the last call. */
    private fun printNews() {
        val logs = ShadowLog.getLogs()
        // The LinkedHashSet folds repeated lines while keeping the order in which they were first
        // logged.
        val lines = LinkedHashSet<String>()
        for (log in logs.drop(logsSeen)) {
            // A line belongs to a service when its tag is one of these three, or it is an Appodeal
            // line whose message begins with a bracketed service name such as "[appsflyer]".
            val serviceLine = log.tag in setOf("CrashHunter", "EventService", "StackAnalytics") ||
                log.tag == "Appodeal" && Services.getNames().any { log.msg.startsWith("[$it]") }
            // Per-event lines and EventWorker lines are routine, except EventWorker lines
            // mentioning a null url; routine lines are still printed when they carry a throwable.
            val routine = log.msg.startsWith("Event [") || log.msg.startsWith("EventWorker") && "url is null" !in log.msg
            if (serviceLine && (log.throwable != null || !routine)) {
                lines += "    log ${log.tag}: ${log.msg}${log.throwable?.let { " $it" } ?: ""}"
            }
        }
        lines.forEach(::println)
        // Moves past the whole log, including the lines filtered out.
        logsSeen = logs.size
        val all = server.requests()
        // New requests other than /apps/ ones are grouped by method and path, so three POSTs to
        // /events print as one "sent 3x POST /events" line followed by each body's summary.
        all.drop(requestsSeen).filter { !it.path.startsWith("/apps/") }.groupBy { it.method + " " + it.path }.forEach { (request, sent) ->
            println("    sent ${sent.size}x $request: ${sent.joinToString { summary(it) }}")
        }
        requestsSeen = all.size
    }

    /**
     * Describes a body by its path: for crash bodies, each report's first exception value as
     * mechanism type, exception type and message; for event bodies, their count; for /mds, its
     * count of Sentry events; for /api/, a fixed label. Any other body, and any body that fails to
     * parse, gives its first 60 characters.
     */
    private fun summary(request: AdServer.Request): String = try {
        when {
            request.path.startsWith("/v2/crash/") -> JSONArray(request.body).let { reports ->
                List(reports.length()) { i ->
                    val value = reports.getJSONObject(i).getJSONObject("exception").getJSONArray("values").getJSONObject(0)
                    "${value.getJSONObject("mechanism").optString("type")} ${value.optString("type")}: ${value.optString("value")}"
                }.toString()
            }
            request.path == "/events" || request.path == "/stats/events" ->
                JSONObject(request.body).getJSONArray("events").let { "${it.length()} events" }
            request.path == "/mds" -> "${JSONArray(request.body).length()} Sentry events"
            request.path.startsWith("/api/") -> "a Sentry envelope"
            else -> request.body.take(60)
        }
    } catch (e: Exception) {
        request.body.take(60)
    }

    /**
     * Checks the condition before each looper turn, and after 30 s fails the run through check
     * with "no <what>" instead of returning quietly.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "no $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
