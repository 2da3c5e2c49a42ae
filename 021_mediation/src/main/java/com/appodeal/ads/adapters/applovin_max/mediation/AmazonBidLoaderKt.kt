/*
 * Gathers Amazon bids for AppLovin MAX ads and attaches them to the ad as local extra parameters.
 * The interstitial, rewarded and banner extensions each pass their slots and format to
 * collectAmazonSlots and set every returned key/value pair on their ad. collectAmazonSlots builds
 * the Amazon size for the format, requests a bid per slot and keeps only non-null results.
 */
package com.appodeal.ads.adapters.applovin_max.mediation

import com.amazon.device.ads.DTBAdSize
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.appodeal.ads.adapters.applovin_max.mediation.amazon.AmazonInterstitialLoader
import com.appodeal.ads.adapters.applovin_max.mediation.amazon.AmazonRewardedLoader
import com.appodeal.ads.adapters.applovin_max.mediation.amazon.requestBannerBid
import com.appodeal.ads.ext.logInternal
import kotlinx.coroutines.withTimeoutOrNull

// True when the Amazon SDK classes are present at runtime
val amazonAvailable by lazy {
    try {
        // Class.forName throws when the class is absent, so the lazy value is false then and the
        // check runs once per process.
        Class.forName("com.amazon.device.ads.DTBAdRequest")
        true
    } catch (e: Exception) {
        false
    }
}

internal suspend fun MaxInterstitialAd.loadInterstitialExtras(slots: ArrayList<AmazonSlotItem>) {
    val results = collectAmazonSlots(slots, MaxAdFormat.INTERSTITIAL)

    results.forEach {
        setLocalExtraParameter(it.first, it.second)
    }
}

internal suspend fun MaxRewardedAd.loadRewardedExtras(slots: ArrayList<AmazonSlotItem>) {
    val results = collectAmazonSlots(slots, MaxAdFormat.REWARDED)

    results.forEach {
        setLocalExtraParameter(it.first, it.second)
    }
}

/**
 * adFormat picks the banner size in collectAmazonSlots: BANNER, LEADER or MREC give a bid, any
 * other format gives none.
 */
internal suspend fun MaxAdView.loadBannerExtras(slots: ArrayList<AmazonSlotItem>, adFormat: MaxAdFormat) {
    val results = collectAmazonSlots(slots, adFormat)

    results.forEach {
        setLocalExtraParameter(it.first, it.second)
    }
}

internal suspend fun collectAmazonSlots(
    slots: ArrayList<AmazonSlotItem>,
    adFormat: MaxAdFormat
): List<Pair<String, Any?>> {
    val results = mutableListOf<Pair<String, Any?>>()

    // Slots are awaited one after another, so the total wait can reach the sum of all slot
    // timeouts; items that are not AmazonSlotConfig are ignored.
    slots.forEach {
        when (it) {
            is AmazonSlotConfig -> {
                if (!amazonAvailable) {
                    logInternal("AmazonAdLoader", "Amazon SDK is not available")
                    // return@forEach skips only this slot and moves on to the next one.
                    return@forEach
                }
                val uuid = it.uuid
                if (uuid.isEmpty()) {
                    logInternal("AmazonAdLoader", "Slot UUID is empty")
                    return@forEach
                }

                val item: Pair<String, Any?>? = when (adFormat) {
                    MaxAdFormat.INTERSTITIAL -> {
                        // Any type other than "video" falls back to the static interstitial size.
                        val size = when (it.type) {
                            "static" -> DTBAdSize.DTBInterstitialAdSize(uuid)
                            "video" -> DTBAdSize.DTBVideo(320, 480, uuid)
                            else -> DTBAdSize.DTBInterstitialAdSize(uuid)
                        }
                        AmazonInterstitialLoader.loadAd(size, it.timeout)
                    }

                    MaxAdFormat.REWARDED -> {
                        AmazonRewardedLoader.loadAd(DTBAdSize.DTBVideo(320, 480, uuid), it.timeout)
                    }

                    MaxAdFormat.BANNER -> {
                        val size = DTBAdSize(320, 50, uuid)
                        // withTimeoutOrNull yields null if the bid is not back within the slot's
                        // timeout, so that slot adds nothing.
                        withTimeoutOrNull(it.timeout) {
                            requestBannerBid(size)
                        }
                    }

                    MaxAdFormat.LEADER -> {
                        val size = DTBAdSize(728, 90, uuid)
                        withTimeoutOrNull(it.timeout) {
                            requestBannerBid(size)
                        }
                    }

                    MaxAdFormat.MREC -> {
                        val size = DTBAdSize(300, 250, uuid)
                        withTimeoutOrNull(it.timeout) {
                            requestBannerBid(size)
                        }
                    }

                    else -> null
                }

                // Null covers timed-out bids and unsupported formats; such slots are left out of
                // the results.
                if (item != null) {
                    results.add(item)
                }
            }
        }
    }

    return results
}
