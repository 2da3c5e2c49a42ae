// Stand-in for the Google mobile ads SDK's AdMob mediation adapter class (not the real library): the
// next-gen callers only name it as the key of their extras bundle.
package com.google.android.gms.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
