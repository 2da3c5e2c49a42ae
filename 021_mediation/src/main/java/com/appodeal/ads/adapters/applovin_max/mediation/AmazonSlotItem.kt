package com.appodeal.ads.adapters.applovin_max.mediation

/** A slot of an ad unit whose bid goes with the MAX ad's request. */
sealed interface AmazonSlotItem

/** An Amazon slot: its uuid, its type ("static" or "video") and how long its bid may take, in ms. */
data class AmazonSlotConfig(val uuid: String, val type: String, val timeout: Long) : AmazonSlotItem
