/*
 * Sets up the shared Google next-gen adapter for Google Ad Manager. It has no bidding, does not
 * disable mediation adapter initialization and does not wait for an initialization callback. Its
 * request agent is mediationTag() whatever the DV360 flag is. The request-builder extension copies
 * three optional local extras into each request: google_extra_params into the Google extras
 * bundle, ppid as the publisher-provided ID, and custom_targeting as targeting pairs. Entries of
 * the wrong type are dropped and an error is logged through e().
 */
package com.applovin.mediation.adapters

import android.os.Bundle
import com.applovin.impl.sdk.utils.CollectionUtils
import com.applovin.mediation.adapter.parameters.MaxAdapterParameters
import com.applovin.sdk.AppLovinSdk
import com.google.android.libraries.ads.mobile.sdk.common.BaseRequestBuilder

class GoogleAdManagerMediationAdapter(sdk: AppLovinSdk) : GoogleNextGenMediationAdapterBase(sdk) {

    override val networkName: String
        get() = "Google Ad Manager"

    override val disablesMediationAdapterInitialization: Boolean
        get() = false

    override val supportsBidding: Boolean
        get() = false

    override fun requestAgent(isDv360Bidding: Boolean): String = mediationTag()

    override fun waitsForInitializationCallback(serverParameters: Bundle): Boolean = false

    override fun <T : BaseRequestBuilder<T>> T.applyNetworkSpecificParameters(
        parameters: MaxAdapterParameters,
        googleExtras: Bundle
    ): T {
        // Each extra is optional. If a key is missing or holds another type, the as? cast gives
        // null and that block is skipped.
        val localExtras = parameters.localExtraParameters
        (localExtras["google_extra_params"] as? Map<*, *>)?.let { googleExtraParams ->
            // Keep only the entries with String keys
            val googleExtrasMap = googleExtraParams.mapNotNull { entry ->
                val key = entry.key as? String ?: return@mapNotNull null
                key to entry.value
            }.toMap()

            // A smaller size means some keys were not Strings. For example, {"a"=1, 2="b"} yields
            // {"a"=1}: the error is logged, but the String-keyed entries are still added.
            if (googleExtrasMap.size != googleExtraParams.size) {
                e("google_extra_params must be Map<String, ?>.")
            }

            log("Adding google_extra_params to extra parameters: $googleExtrasMap")

            googleExtras.putAll(CollectionUtils.toBundle(googleExtrasMap))
        }
        (localExtras["ppid"] as? String)?.let { setPublisherProvidedId(it) }

        (localExtras["custom_targeting"] as? Map<*, *>)?.forEach { entry ->
            val key = entry.key
            // Only this entry is skipped; the rest of the map is still applied.
            if (key !is String) {
                e("custom_targeting keys need to be of type String.")
                return@forEach
            }
            val value = entry.value
            when (value) {
                is String -> putCustomTargeting(key, value)
                is List<*> -> {
                    // Copy only the String elements into a new list
                    val list = mutableListOf<String>()
                    // Non-String elements are dropped without an error, so ["a", 3] becomes ["a"].
                    // A list with no Strings still sets the key, with an empty list.
                    value.forEach { obj ->
                        if (obj is String) {
                            list.add(obj)
                        }
                    }
                    putCustomTargeting(key, list)
                }

                else -> {
                    // A null value also ends up here, along with numbers, sets and any other
                    // non-String, non-List type.
                    e("Object in the map needs to be either of type String or List<String>.")
                }
            }
        }

        // Returns the same builder so the caller can keep chaining calls.
        return this
    }
}
