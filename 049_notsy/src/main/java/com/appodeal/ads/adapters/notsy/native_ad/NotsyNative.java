/*
 * Reuses the AdMob native ad adapter unchanged, typed to Ad Manager requests.
 */
package com.appodeal.ads.adapters.notsy.native_ad;

import com.appodeal.ads.adapters.admob.native_ad.UnifiedAdmobNative;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

public final class NotsyNative extends UnifiedAdmobNative<AdManagerAdRequest> {}
