/*
 * Loads the icon, main image and, for video ads, the video of every native ad in nativeAds, then
 * drops incomplete ads and reports the outcome to the native load manager. prepareAds starts one
 * asynchronous load per asset on the shared executor and counts each in pendingLoads. Each loader
 * callback decrements the counter and calls checkAllLoaded. Once the counter is zero and
 * prepareAds has set allRequested, finishIfReady removes and destroys invalid ads and calls load,
 * handleFailedLoad or failWithNoFill on Native.getLoadManager(). nativeAds must be filled before
 * prepareAds runs.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.annotation.VisibleForTesting;

import com.appodeal.ads.utils.ImageLoader;
import com.appodeal.ads.utils.ThreadPools;
import com.appodeal.ads.utils.VastVideoLoader;
import com.appodeal.ads.utils.VideoLoader;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.nexage.sourcekit.vast.model.VASTModel;

public abstract class NativeAdProcessor extends AdUnit {
    /**
     * Ads of this network; finishIfReady removes invalid entries from this list in place, so
     * getAds and getAdCount reflect the filtered batch afterwards.
     */
    protected List<NativeAd> nativeAds;
    /**
     * Asset loads started but not yet answered; raised in loadAssets and lowered once per load on
     * success, failure or an empty URL.
     */
    @VisibleForTesting
    int pendingLoads = 0;
    /**
     * Set only after prepareAds has started every asset, so a counter that touches zero mid-loop
     * (for example from empty URLs) cannot end the batch early; finishIfReady clears it so the
     * outcome is reported once.
     */
    @VisibleForTesting
    boolean allRequested = false;

    public NativeAdProcessor(BaseAdNetwork network) {
        super(network);
    }

    public abstract void startLoad(final Activity activity, final int adTypeId, int requestId, final int adCount);

    public void onActivityReady(Activity activity, int requestId) {
        //default NOP
    }

    public List<NativeAd> getAds() {
        return nativeAds;
    }

    /**
     * Synchronized like decrementPending and checkAllLoaded, so async callbacks block until every
     * load is started and the flag is set. The final checkAllLoaded covers batches where nothing
     * went async: an ad with no icon or image URL frees both slots at once, leaving 0, and the
     * result is reported here; an empty list goes straight to no fill.
     */
    public synchronized void prepareAds(final int adTypeId, final int requestId) {
        for (NativeAd ad : nativeAds) {
            loadAssets(ad, adTypeId, requestId);
        }
        allRequested = true;
        checkAllLoaded(adTypeId, requestId);
    }

    @VisibleForTesting
    void loadAssets(final NativeAd ad, final int adTypeId, final int requestId) {
        // Every ad must be a NativeAdImpl; any other type throws ClassCastException here.
        final NativeAdImpl adImpl = (NativeAdImpl) ad;
        String icon = ad.getIconUrl();
        String image = ad.getMainImageUrl();
        // A video ad with no main image takes the global placeholder, written back to the ad so
        // validation later finds a URL.
        if (adImpl.containsVideo() && (image == null || image.isEmpty()) && Native.placeholderImageUrl != null) {
            adImpl.imageUrl = Native.placeholderImageUrl;
            image = Native.placeholderImageUrl;
        }
        String video = adImpl.getVideoUrl();
        String vastVideo = adImpl.getVastUrl();
        // Icon and main image always take one slot each, even with an empty URL, because their
        // loaders free the slot themselves; an ad with both images and a direct video URL, with
        // video downloads on, adds 3.
        pendingLoads += 2;
        loadIcon(adImpl, adTypeId, requestId, icon);
        loadMainImage(adImpl, adTypeId, requestId, image);
        // Video is fetched only for the Video ad type with image downloading on; a direct video
        // URL takes precedence over a VAST URL.
        if (Native.downloadImages && Native.nativeAdType == Native.NativeAdType.Video) {
            if (video != null && !video.isEmpty()) {
                pendingLoads += 1;
                loadVideo(adImpl, adTypeId, requestId, video);
            } else if (vastVideo != null && !vastVideo.isEmpty()) {
                pendingLoads += 1;
                loadVastVideo(adImpl, adTypeId, requestId, vastVideo);
            }
        }
    }

    @VisibleForTesting
    void loadIcon(final NativeAdImpl nativeAd, final int adTypeId, final int requestId, final String url) {
        if (url == null || url.isEmpty()) {
            decrementPending();
            return;
        }
        // Whether the bitmap itself is fetched follows Native.downloadIcons; the URL handed back
        // by the loader replaces the ad's icon URL.
        runAsync(new ImageLoader.Builder(Appodeal.context, url).setDownload(Native.downloadIcons).setCallback(new ImageLoader.Callback() {
            @Override
            public void onLoaded(String url, Bitmap bitmap) {
                nativeAd.iconUrl = url;
                nativeAd.setIcon(bitmap);
                decrementPending();
                checkAllLoaded(adTypeId, requestId);
            }

            // A failed icon still frees its slot; isValid later decides whether the missing icon
            // rejects the ad.
            @Override
            public void onFailed() {
                decrementPending();
                checkAllLoaded(adTypeId, requestId);
            }
        }).build());
    }

    @VisibleForTesting
    void loadMainImage(final NativeAdImpl nativeAd, final int adTypeId, final int requestId, final String url) {
        if (url == null || url.isEmpty()) {
            decrementPending();
            return;
        }
        runAsync(new ImageLoader.Builder(Appodeal.context, url).setMainImage(true).setDownload(Native.downloadImages).setCallback(new ImageLoader.Callback() {
            @Override
            public void onLoaded(String url, Bitmap bitmap) {
                nativeAd.imageUrl = url;
                nativeAd.setImage(bitmap);
                decrementPending();
                checkAllLoaded(adTypeId, requestId);
            }

            @Override
            public void onFailed() {
                decrementPending();
                checkAllLoaded(adTypeId, requestId);
            }
        }).build());
    }

    @VisibleForTesting
    void loadVideo(final NativeAdImpl nativeAd, final int adTypeId, final int requestId, final String url) {
        if (url == null || url.isEmpty()) {
            decrementPending();
            return;
        }
        runAsync(new VideoLoader(Appodeal.context, new VideoLoader.Callback() {
            @Override
            public void onLoaded(Uri uri) {
                // The URI is stored even when no frame can be taken, so hasVideo and the duration
                // check in isValid can use it.
                nativeAd.setVideoUri(uri);
                // without an image, the last frame of the video is used instead
                if (nativeAd.getImage() == null && uri != null && new File(uri.getPath()).exists()) {
                    MediaMetadataRetriever m = new MediaMetadataRetriever();
                    try {
                        m.setDataSource(Appodeal.context, uri);
                        // The duration metadata is in milliseconds and getFrameAtTime takes
                        // microseconds, hence the factor 1000: 10000 ms asks for the sync frame
                        // nearest 10,000,000 microseconds. A missing duration makes parseLong
                        // throw, which is logged and leaves the ad without an image.
                        android.graphics.Bitmap bitmap = m.getFrameAtTime(Long.parseLong(m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (bitmap != null) {
                            nativeAd.setImage(bitmap);
                        }
                    } catch (Exception e) {
                        Appodeal.logException(e);
                    } finally {
                        // Released on every path so the retriever's native resources are freed.
                        m.release();
                    }
                }
                // The slot is freed only after the frame attempt, so validation already sees any
                // fallback image.
                decrementPending();
                checkAllLoaded(adTypeId, requestId);
            }

            @Override
            public void onFailed() {
                decrementPending();
                checkAllLoaded(adTypeId, requestId);
            }
        }, url));
    }

    @VisibleForTesting
    void loadVastVideo(final NativeAdImpl nativeAd, final int adTypeId, final int requestId, final String url) {
        runAsync(new VastVideoLoader(Appodeal.context, new VastVideoLoader.Callback() {
            @Override
            public void onLoaded(Uri uri, VASTModel model) {
                // Keeps the parsed VAST model with the cached file; the same last-frame fallback
                // as for a direct video follows.
                nativeAd.setVastModel(model);
                nativeAd.setVideoUri(uri);
                if (nativeAd.getImage() == null && uri != null && new File(uri.getPath()).exists()) {
                    MediaMetadataRetriever m = new MediaMetadataRetriever();
                    try {
                        m.setDataSource(Appodeal.context, uri);
                        android.graphics.Bitmap bitmap = m.getFrameAtTime(Long.parseLong(m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (bitmap != null) {
                            nativeAd.setImage(bitmap);
                        }
                    } catch (Exception e) {
                        Appodeal.logException(e);
                    } finally {
                        m.release();
                    }
                }
                decrementPending();
                checkAllLoaded(adTypeId, requestId);
            }

            @Override
            public void onFailed() {
                decrementPending();
                checkAllLoaded(adTypeId, requestId);
            }
        }, url));
    }

    @VisibleForTesting
    synchronized void checkAllLoaded(int adTypeId, int requestId) {
        // Zero means every started load has answered; finishIfReady then checks whether prepareAds
        // has finished starting them.
        if (pendingLoads == 0) {
            finishIfReady(adTypeId, requestId);
        }
    }

    private synchronized void decrementPending() {
        --pendingLoads;
    }

    synchronized void finishIfReady(int adTypeId, int requestId) {
        if (allRequested) {
            // Cleared first so a repeated call for the same batch reports nothing.
            allRequested = false;
            Iterator<NativeAd> iterator = nativeAds.iterator();
            // The size before filtering tells an all-invalid batch apart from an empty one.
            int size = nativeAds.size();
            {
                while (iterator.hasNext()) {
                    NativeAd ad = iterator.next();
                    if (!isValid(ad)) {
                        try {
                            // Removing through the iterator keeps the loop valid; destroy runs
                            // only on ads that were dropped, and a failure there is logged without
                            // stopping the loop.
                            iterator.remove();
                            ad.destroy();
                        } catch (Exception e) {
                            Appodeal.logException(e);
                        }
                    }
                }
            }

            // One valid ad is enough for success; a non-empty batch with none left fails with
            // InvalidAssets, an empty batch with no fill.
            if (nativeAds.size() > 0) {
                Native.getLoadManager().load(adTypeId, requestId, this);
            } else if (size > 0) {
                Native.getLoadManager().handleFailedLoad(adTypeId, requestId, this, AdErrorType.InvalidAssets);
            } else {
                Native.getLoadManager().failWithNoFill(adTypeId, requestId, this);
            }
        }
    }

    @VisibleForTesting
    void runAsync(Runnable runnable) {
        ThreadPools.executor.execute(runnable);
    }

    int getTimeout(JSONObject adUnitParams) {
        // A positive configured timeout wins. Otherwise it is 7000 times the square root of |2n-1|
        // for n requested ads, rounded, and tripled for video: n=1 gives 7000 (21000 for video),
        // n=5 gives 7000*3 = 21000 (63000 for video).
        return getConfiguredTimeout(adUnitParams) > 0 ? getConfiguredTimeout(adUnitParams) : (int) (Math.round(7000d * Math.sqrt(Math.abs(2 * Native.requestedAdCount - 1)))) * (Native.nativeAdType == Native.NativeAdType.Video ? 3 : 1);
    }

    @VisibleForTesting
    boolean isValid(NativeAd ad) {
        // Any exception, such as a bad duration value, counts as invalid rather than propagating.
        try {
            if (ad == null || ad.getTitle() == null || ad.getDescription() == null)
                return false;
            if (isMissingImage(ad) || isMissingIcon(ad))
                return false;
            // Video ads need a video, and with checkVideoDuration on, a cached file whose duration
            // metadata does not exceed Native.maxVideoDuration.
            if (Native.nativeAdType == Native.NativeAdType.Video && !((NativeAdImpl) ad).hasVideo())
                return false;
            if (Native.nativeAdType == Native.NativeAdType.Video &&
                    Native.checkVideoDuration &&
                    ((NativeAdImpl) ad).getVideoUri() != null &&
                    new File(((NativeAdImpl) ad).getVideoUri().getPath()).exists()) {
                MediaMetadataRetriever m = new MediaMetadataRetriever();
                try {
                    m.setDataSource(Appodeal.context, ((NativeAdImpl) ad).getVideoUri());
                    if (Long.parseLong(m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) > Native.maxVideoDuration) {
                        return false;
                    }
                } finally {
                    m.release();
                }
            }
            return true;
        } catch (Exception e) {
            Appodeal.logException(e);
            return false;
        }
    }

    @VisibleForTesting
    boolean isMissingIcon(NativeAd ad) {
        // An icon URL is always required; the bitmap is required only when icons are downloaded.
        return
                ad.getIconUrl() == null ||
                        (Native.downloadIcons && ad.getIcon() == null);
    }

    @VisibleForTesting
    boolean isMissingImage(NativeAd ad) {
        // A main image URL is always required; the bitmap is required only when images are
        // downloaded.
        return
                ad.getMainImageUrl() == null ||
                        (Native.downloadImages && ad.getImage() == null);
    }

    /**
     * After finishIfReady this counts only the ads that passed validation.
     */
    int getAdCount() {
        return nativeAds.size();
    }
}
