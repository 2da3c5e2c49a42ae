package com.appodeal.ads.network

/** What a response handler makes of an answer. */
interface NetworkResponse

fun interface NetworkResponseHandler<Response : NetworkResponse> {
    fun handle(statusCode: Int, body: ByteArray?): Result<Response>
}

/** A client of the SDK's servers: a request goes to a path on its host, or to an address of its own. */
internal interface Networking {
    val host: String

    suspend fun <Response : NetworkResponse> enqueue(
        method: HttpClient.Method,
        path: String,
        body: ByteArray?,
        connectTimeout: Long,
        readTimeout: Long,
        responseHandler: NetworkResponseHandler<Response>,
        useUniqueRequestId: Boolean,
        overrideUrl: String?
    ): Result<Response>
}
