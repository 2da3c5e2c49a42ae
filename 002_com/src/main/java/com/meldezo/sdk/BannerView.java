/*
 * A FrameLayout that loads and holds a banner. loadAd requires the view's context to be an
 * Activity, and then starts a BannerAdLoader with this view as the target. That loader attaches an
 * EventTracker, and trackImpression and cancel report through it once a response has been handled.
 * The view also stores the loaded ad's id, network, demand source, eCPM and height. destroy clears
 * the children and then runs the optional runnable given to setDestroyRunnable.
 */
package com.meldezo.sdk;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.List;

import org.json.JSONObject;

public class BannerView extends FrameLayout {
    private String id;
    private String networkName;
    private String demandSource;
    private int bannerHeight;
    private EventTracker eventTracker;

    private double ecpm;
    private Runnable destroyRunnable;

    public BannerView(@NonNull Context context) {
        super(context);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(
            @NonNull String zoneId,
            @NonNull List<JSONObject> adapterSettings,
            long segmentId,
            @NonNull BannerListener bannerListener
    ) {
        // A view created with an application or other non-Activity context fails at once with
        // InternalError, and no request is made.
        if (getContext() instanceof Activity) {
            new BannerAdLoader((Activity) getContext(), this, segmentId, adapterSettings, bannerListener).load(zoneId);
        } else {
            Log.e("MeldeZo", "You should create BannerView with activity");
            bannerListener.onBannerFailedToLoad(AdError.InternalError);
        }
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

    public void setBannerHeight(int bannerHeight) {
        this.bannerHeight = bannerHeight;
    }

    void setEventTracker(EventTracker eventTracker) {
        this.eventTracker = eventTracker;
    }

    /**
     * Does nothing before a response has been handled, because the tracker is only set by
     * BannerAdLoader.loadAd. The placement id stays stored in the tracker and is also used by
     * later error reports.
     */
    public void trackImpression(int placementId) {
        if (eventTracker != null) {
            eventTracker.onImpression(placementId);
        }
    }

    /**
     * Fires the tracker's error URL with code 1005. Nothing is sent before a tracker exists or
     * when the response has no error URL.
     */
    public void cancel() {
        if (eventTracker != null) {
            eventTracker.onError("1005");
        }
    }

    public String getAdId() {
        return id;
    }

    void setAdId(String adId) {
        this.id = adId;
    }

    public String getNetworkName() {
        return networkName;
    }

    void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public String getDemandSource() {
        return demandSource;
    }

    public void setDemandSource(String demandSource) {
        this.demandSource = demandSource;
    }

    public void setDestroyRunnable(Runnable destroyRunnable) {
        this.destroyRunnable = destroyRunnable;

    }

    public double getEcpm() {
        return ecpm;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    /**
     * Children are removed before the runnable runs.
     */
    public void destroy() {
        removeAllViews();
        if (destroyRunnable != null) {
            destroyRunnable.run();
        }
    }
}
