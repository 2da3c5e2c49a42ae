/*
 * Loads and shows an AppLovin interstitial through the unified interstitial interface. load gets
 * the AppLovin SDK from the resumed activity, stores it with a new listener, and requests the next
 * ad by zone id or by interstitial size. show builds a dialog from that SDK and renders the held
 * ad, or reports a show failure when none is held. onDestroy drops all three references.
 */
package com.appodeal.ads.adapters.applovin.interstitial

import android.app.Activity
import android.text.TextUtils
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk
import com.appodeal.ads.ShowError
import com.appodeal.ads.adapters.applovin.ApplovinAdUnitParams
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedInterstitial
import com.appodeal.ads.unified.UnifiedInterstitialCallback
import com.appodeal.ads.unified.UnifiedInterstitialParams

class ApplovinInterstitial : UnifiedInterstitial<ApplovinAdUnitParams>() {

    /**
     * Set by load, and show passes it to the dialog factory.
     */
    var sdk: AppLovinSdk? = null
    var ad: AppLovinAd? = null
    var listener: ApplovinInterstitialListener? = null

    override fun onDestroy() {
        ad = null
        sdk = null
        listener = null
    }

    override fun show(activity: Activity, unifiedInterstitialCallback: UnifiedInterstitialCallback) {
        if (ad != null) {
            // A new dialog is created for each show and bound to the given activity, with
            // one listener for display and click events.
            val dialog = AppLovinInterstitialAd.create(sdk, activity)
            dialog.setAdDisplayListener(listener)
            dialog.setAdClickListener(listener)
            dialog.showAndRender(ad)
        } else {
            // Reached when no ad is held, including after onDestroy.
            unifiedInterstitialCallback.onAdShowFailed(ShowError.NetworkShowError.ErrorDuringShow)
        }
    }

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedInterstitialParams,
        adUnitParams: ApplovinAdUnitParams,
        unifiedInterstitialCallback: UnifiedInterstitialCallback
    ) {
        // Without a resumed activity the chain yields null, and the final elvis reports an
        // internal load failure.
        contextProvider.resumedActivity
            ?.run(AppLovinSdk::getInstance)
            .also {
                // This runs even when the value is null, so a failed lookup also clears sdk.
                sdk = it
            }
            ?.run {
                // The listener gets the callback and this adapter, and show reuses it for display
                // and click events.
                listener = ApplovinInterstitialListener(unifiedInterstitialCallback, this@ApplovinInterstitial)

                // Without a zone id the default interstitial ad is requested
                if (TextUtils.isEmpty(adUnitParams.zoneId)) {
                    adService.loadNextAd(AppLovinAdSize.INTERSTITIAL, listener)
                } else {
                    adService.loadNextAdForZoneId(adUnitParams.zoneId, listener)
                }
            }
            ?: unifiedInterstitialCallback.onAdLoadFailed(LoadingError.InternalError)
    }
}
