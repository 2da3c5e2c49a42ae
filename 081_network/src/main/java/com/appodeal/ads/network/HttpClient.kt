/*
 * Routes network requests through three singletons, one per HttpClients client: file, zipBase64
 * and proto. Each singleton takes its client from HttpClients when the object is first
 * initialized. It then forwards host and enqueue to that client unchanged.
 */
package com.appodeal.ads.network

import com.appodeal.ads.network.httpclients.HttpClients

/**
 * Being sealed, all implementations must sit in this module and package, so a when over them can
 * be checked for exhaustiveness.
 */
internal sealed interface HttpClient : Networking {

    /**
     * The verb is passed through enqueue unchanged to the underlying client.
     */
    enum class Method {
        GET, POST, PUT, DELETE
    }

    object File : HttpClient {

        /**
         * Read once, when this object is first initialized, and kept for its lifetime.
         */
        private val httpClient = HttpClients.file.value

        /**
         * The getter re-reads the active endpoint on every access, so an endpoint change in the
         * client shows up here.
         */
        override val host: String
            get() = httpClient.endpoints.activeEndpoint

        /**
         * Passes every argument on in the same order; the result and any exception come straight
         * from the underlying client.
         */
        override suspend fun <Response : NetworkResponse> enqueue(
            method: Method,
            path: String,
            body: ByteArray?,
            connectTimeout: Long,
            readTimeout: Long,
            responseHandler: NetworkResponseHandler<Response>,
            useUniqueRequestId: Boolean,
            overrideUrl: String?
        ) = httpClient.enqueue(method, path, body, connectTimeout, readTimeout, responseHandler, useUniqueRequestId, overrideUrl)
    }

    object ZipBase64 : HttpClient {

        /**
         * Same pattern as File, bound to the zipBase64 client.
         */
        private val httpClient = HttpClients.zipBase64.value

        override val host: String
            get() = httpClient.endpoints.activeEndpoint

        override suspend fun <Response : NetworkResponse> enqueue(
            method: Method,
            path: String,
            body: ByteArray?,
            connectTimeout: Long,
            readTimeout: Long,
            responseHandler: NetworkResponseHandler<Response>,
            useUniqueRequestId: Boolean,
            overrideUrl: String?
        ) = httpClient.enqueue(method, path, body, connectTimeout, readTimeout, responseHandler, useUniqueRequestId, overrideUrl)
    }

    object Proto : HttpClient {

        /**
         * Same pattern as File, bound to the proto client.
         */
        private val httpClient = HttpClients.proto.value

        override val host: String
            get() = httpClient.endpoints.activeEndpoint

        override suspend fun <Response : NetworkResponse> enqueue(
            method: Method,
            path: String,
            body: ByteArray?,
            connectTimeout: Long,
            readTimeout: Long,
            responseHandler: NetworkResponseHandler<Response>,
            useUniqueRequestId: Boolean,
            overrideUrl: String?
        ) = httpClient.enqueue(method, path, body, connectTimeout, readTimeout, responseHandler, useUniqueRequestId, overrideUrl)
    }
}
