package com.appodeal.ads.services.sentry_analytics

/**
 * The ad networks a Sentry event may come from, by id (1 to 26): the package their SDK's classes
 * start with and the network's name in the SDK's config, as the adapters of this repository use them.
 */
private val networks = listOf(
    "com.google.android.libraries.ads" to "admob", "com.google.android.gms.ads" to "admob",
    "com.amazon.device.ads" to "amazon", "com.applovin" to "applovin", "io.bidmachine" to "bidmachine", "sg.bigo.ads" to "bigo_ads",
    "com.chartboost" to "chartboost", "com.fyber.inneractive" to "dtexchange", "com.flurry" to "flurry",
    "com.inmobi" to "inmobi", "com.ironsource" to "ironsource", "com.facebook.ads" to "meta",
    "com.mbridge.msdk" to "mintegral", "com.mopub" to "mopub", "com.my.target" to "mytarget",
    "com.ogury" to "ogury", "io.presage" to "ogury", "com.bytedance.sdk" to "pangle",
    "com.pubmatic.sdk" to "pubmatic", "com.smaato.sdk" to "smaato", "com.startapp" to "startapp",
    "com.unity3d" to "unityads", "net.pubnative.lite" to "verve", "com.vungle" to "vungle",
    "com.yandex.mobile.ads" to "yandex", "com.explorestack.iab" to "iab",
)

object Ids {
    /** The first n ids. */
    fun ids(n: Int) = (1..n).toList()
}

object Names {
    fun nameOf(id: Int) = networks[id - 1].first
    fun resolveName(id: Int) = networks[id - 1].second
}

object NameResolver {
    fun resolve(id: Int) = Names.nameOf(id)
}

/** The server's names of the breadcrumb levels 1 to 3. */
object BreadcrumbLevels {
    fun serverName(level: Int) = listOf("off", "lite", "full")[level - 1]
}
