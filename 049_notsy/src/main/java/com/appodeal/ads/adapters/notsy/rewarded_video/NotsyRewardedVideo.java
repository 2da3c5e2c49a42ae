/*
 * Reuses the AdMob rewarded video adapter unchanged, typed to Ad Manager requests.
 */
package com.appodeal.ads.adapters.notsy.rewarded_video;

import com.appodeal.ads.adapters.admob.rewarded_video.UnifiedAdmobRewarded;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

public final class NotsyRewardedVideo extends UnifiedAdmobRewarded<AdManagerAdRequest> {}
