package com.appodeal.ads.utils.campaign_frequency

import com.appodeal.ads.FrequencyCapType
import com.appodeal.ads.PrefsStorage
import com.appodeal.ads.context.ContextHolder
import org.json.JSONObject

/** A campaign whose impressions are capped; its data maps each image id to impression minutes. */
class Campaign(val id: String) {
    fun loadData(): JSONObject? = appStorage.getCampaignFrequency(id)?.let { JSONObject(it) }

    companion object {
        val appStorage: PrefsStorage
            get() = PrefsStorage.getInstance(ContextHolder.instance.context)
    }
}

/** The caps of an ad unit's "freq" JSON; period and interval in minutes. */
class CampaignFrequency(
    val packageName: String?,
    val campaignId: String,
    val imageId: String,
    val capType: FrequencyCapType,
    val impressions: Int,
    val period: Int,
    val session: Int,
    val interval: Int,
    val stopAfterInstall: Boolean,
    val stopAfterClick: Boolean,
) {
    val campaign = Campaign(campaignId)

    companion object {
        /** Impressions of this session, per campaign and image. */
        val impressionCounts: MutableMap<String, HashMap<String, Int>> = HashMap()
    }
}
