package com.appodeal.ads.modules.libs.network

import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL

/** Why a request of a service failed. */
sealed class HttpError(message: String) : Throwable(message) {
    object TimeoutError : HttpError("timeout")
    class RequestError(code: Int) : HttpError("server answered $code")
    object EmptyResponse : HttpError("empty response")
}

/** The services' plain HTTP client; it blocks, so callers run it off the main thread. */
sealed interface HttpClient {
    enum class Method { GET, POST, PUT, DELETE }

    object Json : HttpClient {
        /** Sends a JSON body; the parser turns the answer into the result, null failing it. */
        fun <T> enqueue(method: Method, url: String, body: ByteArray?, parser: (ByteArray?) -> T?): Result<T> = try {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.connectTimeout = 20_000
                connection.readTimeout = 20_000
                connection.requestMethod = method.name
                if (body != null) {
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
                    connection.outputStream.use { it.write(body) }
                }
                val code = connection.responseCode
                if (code !in 200..299) {
                    Result.failure(HttpError.RequestError(code))
                } else {
                    parser(connection.inputStream.use { it.readBytes() })?.let { Result.success(it) }
                        ?: Result.failure(HttpError.EmptyResponse)
                }
            } finally {
                connection.disconnect()
            }
        } catch (e: SocketTimeoutException) {
            Result.failure(HttpError.TimeoutError)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
