// Stand-in for the Google next-gen mobile ads SDK (not the real library): the events of a rewarded ad.
package com.google.android.libraries.ads.mobile.sdk.rewarded;

import com.google.android.libraries.ads.mobile.sdk.common.AdEventCallback;

public interface RewardedAdEventCallback extends AdEventCallback {
}
