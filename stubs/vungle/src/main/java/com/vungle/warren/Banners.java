// Stand-in for the Vungle SDK (not the real SDK): banners load by the placement rule of Vungle.
package com.vungle.warren;

public final class Banners {
    private Banners() {
    }

    public static void loadBanner(String placementId, BannerAdConfig config, LoadAdCallback callback) {
        Vungle.answer(placementId, callback);
    }

    public static boolean canPlayAd(String placementId, AdConfig.AdSize adSize) {
        return Vungle.canPlayAd(placementId);
    }

    public static VungleBanner getBanner(String placementId, BannerAdConfig config, PlayAdCallback callback) {
        return canPlayAd(placementId, config.getAdSize()) ? new VungleBanner(Vungle.context, placementId, callback) : null;
    }
}
