package com.appodeal.ads.services.stack_analytics

/** The stats server's events request: session info and a batch of events. */
internal object EventsRequest {
    @Suppress("FunctionName")
    fun Default(url: String, dataProvider: SessionData) = ApiRequest.EventsRequest(url, dataProvider)
}
