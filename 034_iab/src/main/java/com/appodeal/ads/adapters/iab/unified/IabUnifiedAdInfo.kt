package com.appodeal.ads.adapters.iab.unified

/** What a click on the SDK's own ad tracks: the app it promotes, for expiryTime ms. */
class IabUnifiedAdInfo(val packageName: String, val expiryTime: Long)
