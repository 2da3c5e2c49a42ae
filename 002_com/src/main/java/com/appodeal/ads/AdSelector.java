package com.appodeal.ads;

import android.support.annotation.NonNull;

abstract class AdSelector<AdObjectType extends Ad> {

    private AdObjectType bestAd;

    /**
     * Remembers the ad if its eCPM is higher than that of the current best ad.
     *
     * @param request {@link AdRequest}
     * @param ad      {@link AdObjectType}
     * @return false if the request has an in-use ad with a higher eCPM, true otherwise.
     */
    boolean selectBestAd(@NonNull AdRequest<AdObjectType> request, @NonNull AdObjectType ad) {
        // Ads with ad keys are never recorded as best, and they return true without the in-use
        // check.
        if (ad.hasAdKeys()) {
            return true;
        }

        // A tie keeps the earlier ad, since only a strictly higher eCPM replaces it.
        if (bestAd == null || bestAd.getEcpm() < ad.getEcpm()) {
            bestAd = ad;
        }

        return !request.hasBetterInUseAd(ad);
    }

    public void clearBestAd() {
        bestAd = null;
    }

    public AdObjectType getBestAd() {
        return bestAd;
    }
}
