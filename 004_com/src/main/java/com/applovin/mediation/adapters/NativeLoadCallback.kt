/*
 * Turns a loaded native ad into a MAX native ad for a MaxNativeAdAdapterListener. Each load is
 * first checked for a headline, and an ad that fails the check is rejected without being stored.
 * An accepted ad is stored on the adapter with a NativeAdEventForwarder. Then, inside
 * onMainThread, it is wrapped in a GoogleNativeAd built from NativeAdMapper's builder and a new
 * MediaView, and delivered with extra info.
 */
package com.applovin.mediation.adapters

import android.content.Context
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.adapters.nextgen.AdErrorConverter
import com.applovin.mediation.adapters.nextgen.GoogleNativeAd
import com.applovin.mediation.adapters.nextgen.NativeAdMapper
import com.appodeal.ads.adapters.admob.unified.onMainThread
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.google.android.libraries.ads.mobile.sdk.nativead.MediaView
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoaderCallback

internal class NativeLoadCallback(
  private val adapter: GoogleNextGenMediationAdapterBase,
  private val placementId: String?,
  private val templateName: String?,
  private val listener: MaxNativeAdAdapterListener,
  private val context: Context
) : NativeAdLoaderCallback {

  override fun onNativeAdLoaded(ad: NativeAd) {
    adapter.log("Native ad loaded: $placementId")
    // templateName must not be null, or this throws. The headline check applies only to a non-empty
    // templateName; an empty one accepts a missing headline.
    if (templateName!!.isNotEmpty() && ad.headline.isNullOrEmpty()) {
      adapter.e("Native ad (${ad}) does not have required assets.")
      // The rejection reports MISSING_REQUIRED_NATIVE_AD_ASSETS rather than a converted SDK error.
      // The return that follows skips storing the ad and attaching a forwarder.
      onMainThread { listener.onNativeAdLoadFailed(MaxAdapterError.MISSING_REQUIRED_NATIVE_AD_ASSETS) }
      return
    }

    adapter.nativeAd = ad
    ad.adEventCallback = NativeAdEventForwarder(adapter, listener)

    val extraInfo = adapter.toExtraInfo(ad.responseInfo)
    onMainThread {
      val format = MaxAdFormat.NATIVE
      // The MediaView is created inside the onMainThread block together with the rest of the MAX
      // ad. Its media content is set before NativeAdMapper receives it.
      val mediaView = MediaView(context)
      mediaView.setMediaContent(ad.mediaContent)
      // The two lambdas let GoogleNativeAd write a value back into adapter.nativeAdView and route
      // its error messages through adapter.e.
      val maxNativeAd = GoogleNativeAd(
        NativeAdMapper.toMaxNativeAdBuilder(ad, format, mediaView),
        ad,
        { adapter.nativeAdView = it },
        { adapter.e(it) }
      )
      listener.onNativeAdLoaded(maxNativeAd, extraInfo)
    }
  }

  override fun onAdFailedToLoad(error: LoadAdError) {
    val adapterError = AdErrorConverter.toMaxAdapterError(error)
    adapter.log("Native ad ($placementId) failed to load with error: $adapterError")
    onMainThread { listener.onNativeAdLoadFailed(adapterError) }
  }
}
