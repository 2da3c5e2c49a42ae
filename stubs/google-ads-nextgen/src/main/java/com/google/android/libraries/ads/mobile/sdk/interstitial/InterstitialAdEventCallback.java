// Stand-in for the Google next-gen mobile ads SDK (not the real library): the events of a interstitial ad.
package com.google.android.libraries.ads.mobile.sdk.interstitial;

import com.google.android.libraries.ads.mobile.sdk.common.AdEventCallback;

public interface InterstitialAdEventCallback extends AdEventCallback {
}
