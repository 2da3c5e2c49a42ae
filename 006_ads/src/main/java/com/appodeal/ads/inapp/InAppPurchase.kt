package com.appodeal.ads.inapp

/** An in-app purchase the app asks the SDK to validate. */
class InAppPurchase(
    val publicKey: String,
    val signature: String,
    val purchaseData: String,
    val price: String,
    val currency: String,
    val additionalParameters: Map<String, String> = emptyMap(),
)
