/*
 * Handles a native ad loaded for display in an ad view of the given MaxAdFormat. On success it
 * stores the ad on the adapter and attaches a NativeAdViewEventForwarder. It then hands the ad,
 * together with templateName, context and extra info, to the adapter's renderNativeAdView
 * extension inside onMainThread. A failed load is reported directly through onAdViewAdLoadFailed.
 */
package com.applovin.mediation.adapters

import android.content.Context
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapters.nextgen.AdErrorConverter
import com.appodeal.ads.adapters.admob.unified.onMainThread
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoaderCallback

internal class NativeAdViewLoadCallback(
  private val adapter: GoogleNextGenMediationAdapterBase,
  private val format: MaxAdFormat,
  private val placementId: String?,
  private val listener: MaxAdViewAdapterListener,
  private val templateName: String?,
  private val context: Context
) : NativeAdLoaderCallback {

  override fun onNativeAdLoaded(ad: NativeAd) {
    adapter.log("Native ${format.label} ad loaded: $placementId")
    adapter.nativeAd = ad
    // This forwarder receives no placement id. placementId is never unwrapped on this path, so a
    // null id does not throw here.
    ad.adEventCallback = NativeAdViewEventForwarder(adapter, format, listener)

    val extraInfo = adapter.toExtraInfo(ad.responseInfo)
    // templateName is unwrapped inside the main-thread block, so a null throws there, after the ad is
    // already stored. Rendering and the load report to the listener are left to
    // renderNativeAdView.
    onMainThread { with(adapter) { ad.renderNativeAdView(format, templateName!!, context, extraInfo, listener) } }
  }

  override fun onAdFailedToLoad(error: LoadAdError) {
    val adapterError = AdErrorConverter.toMaxAdapterError(error)
    adapter.log("Native ${format.label} ad ($placementId) failed to load with error: $adapterError")
    onMainThread { listener.onAdViewAdLoadFailed(adapterError) }
  }
}
