package com.appodeal.ads.network.httpclients

import com.appodeal.ads.Services
import com.appodeal.ads.network.HttpClient
import com.appodeal.ads.network.NetworkResponse
import com.appodeal.ads.network.NetworkResponseHandler
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

/**
 * Stand-in for the hidden clients behind HttpClient (their content not recovered): each is a
 * plain client of the SDK's server.
 */
internal object HttpClients {
    val file = lazy { StandInHttpClient() }
    val zipBase64 = lazy { StandInHttpClient() }
    val proto = lazy { StandInHttpClient() }
}

/** The SDK's server, the host requests go to. */
internal class Endpoints {
    val activeEndpoint: String
        get() = Services.serverUrl
}

/** Sends the body as it is and hands the answer to the response handler. */
internal class StandInHttpClient {
    val endpoints = Endpoints()

    fun <Response : NetworkResponse> enqueue(
        method: HttpClient.Method,
        path: String,
        body: ByteArray?,
        connectTimeout: Long,
        readTimeout: Long,
        responseHandler: NetworkResponseHandler<Response>,
        useUniqueRequestId: Boolean,
        overrideUrl: String?
    ): Result<Response> = runCatching {
        val connection = URL(overrideUrl ?: (endpoints.activeEndpoint + path)).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = connectTimeout.toInt()
            connection.readTimeout = readTimeout.toInt()
            connection.requestMethod = method.name
            if (useUniqueRequestId) connection.setRequestProperty("X-Request-Id", UUID.randomUUID().toString())
            if (body != null) {
                connection.doOutput = true
                connection.outputStream.use { it.write(body) }
            }
            val code = connection.responseCode
            code to (if (code in 200..299) connection.inputStream else connection.errorStream)?.use { it.readBytes() }
        } finally {
            connection.disconnect()
        }
    }.mapCatching { (code, answer) -> responseHandler.handle(code, answer).getOrThrow() }
}
