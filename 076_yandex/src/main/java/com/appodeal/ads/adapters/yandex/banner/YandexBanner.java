/*
 * Loads a single Yandex banner view for the mediation layer. load picks a size from the ad unit
 * JSON and rejects sizes the container cannot hold or that the two SDK sizes used here do not
 * cover. It then configures an AdView with the block id from RequestParams and starts the shared
 * AdRequest. The nested listener reports the loaded view and its size, and onDestroy releases the
 * view.
 */
package com.appodeal.ads.adapters.yandex.banner;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.adapters.yandex.YandexNetwork;
import com.appodeal.ads.adapters.yandex.YandexUnifiedViewListener;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;
import com.yandex.mobile.ads.AdSize;
import com.yandex.mobile.ads.AdView;

public class YandexBanner extends UnifiedBanner<YandexNetwork.RequestParams> {

    @Nullable
    private AdView bannerView;

    @Override
    public void load(@NonNull Activity activity, @NonNull UnifiedBannerParams unifiedBannerParams, @NonNull YandexNetwork.RequestParams networkRequestParams, @NonNull UnifiedBannerCallback unifiedBannerCallback) throws Exception {
        // Size comes from the ad unit JSON and, when absent, defaults to 728x90 if a leaderboard
        // is needed, else 320x50.
        boolean needLeaderBoard = unifiedBannerParams.needLeaderBoard(activity);
        int bannerWidth = networkRequestParams.jsonData.optInt("width", needLeaderBoard ? 728 : 320);
        int bannerHeight = networkRequestParams.jsonData.optInt("height", needLeaderBoard ? 90 : 50);
        // A size larger than the allowed maximum fails with IncorrectAdunit before any view is
        // created.
        if (bannerWidth > unifiedBannerParams.getMaxWidth(activity) || bannerHeight > unifiedBannerParams.getMaxHeight(activity)) {
            unifiedBannerCallback.onAdLoadFailed(LoadingError.IncorrectAdunit);
            return;
        }
        bannerView = new AdView(activity);
        bannerView.setBlockId(networkRequestParams.yandexKey);
        // Only two sizes are accepted: 728x90 when a leaderboard is needed, and 320x50 in any
        // case. For example, JSON giving 300x250 that fits the container reaches the last branch
        // and fails with IncorrectAdunit, and 728x90 without a leaderboard fails the same way.
        if (needLeaderBoard && bannerWidth == 728 && bannerHeight == 90) {
            bannerView.setAdSize(AdSize.BANNER_728x90);
        } else if (bannerWidth == 320 && bannerHeight == 50) {
            bannerView.setAdSize(AdSize.BANNER_320x50);
        } else {
            unifiedBannerCallback.onAdLoadFailed(LoadingError.IncorrectAdunit);
            return;
        }
        // The listener keeps its own reference to the view so it can read the size after load,
        // independent of the bannerView field.
        bannerView.setAdEventListener(new YandexBannerListener(unifiedBannerCallback, bannerView));
        bannerView.setAutoRefreshEnabled(false);
        bannerView.loadAd(networkRequestParams.adRequest);
    }

    @Override
    public void onDestroy() {
        // The field is cleared after destroy, so a repeated call does nothing.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    @VisibleForTesting
    static final class YandexBannerListener extends YandexUnifiedViewListener<UnifiedBannerCallback> {

        private final AdView bannerView;

        YandexBannerListener(UnifiedBannerCallback unifiedBannerCallback, AdView bannerView) {
            super(unifiedBannerCallback);
            this.bannerView = bannerView;
        }

        @Override
        public void onAdLoaded() {
            // The reported width and height come from the view's AdSize; a missing size is treated
            // as IncorrectAdunit.
            if (bannerView.getAdSize() != null) {
                callback.onAdLoaded(bannerView, bannerView.getAdSize().getWidth(), bannerView.getAdSize().getHeight());
            } else {
                callback.onAdLoadFailed(LoadingError.IncorrectAdunit);
            }
        }

    }
}
