package com.appodeal.ads.adapters.iab.mraid.unified;

import com.appodeal.ads.AdUnitParams;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.adapters.iab.unified.AdLoader;

/**
 * An MRAID ad unit: its markup, or the url the markup is fetched from, and how it is rendered.
 */
public final class MraidAdParams implements AdUnitParams {
    public final RestrictedData restrictedData;
    public final String pageFinishedScript;
    public final String baseUrl;
    public final String markup;
    public final String url;
    /** The app the ad promotes: a click starts tracking its install for trackTimeout ms. */
    public final String packageName;
    public final long trackTimeout;
    public final boolean fullLoad;
    public final boolean isTag;
    /** The size of a view ad, in dp. */
    public final int width;
    public final int height;
    /** Seconds before a full-screen ad can be closed. */
    public final int closeTime;
    public final int settings = AdLoader.DEFAULT_SETTINGS;

    public MraidAdParams(RestrictedData restrictedData, String pageFinishedScript, String baseUrl,
                         String markup, String url, String packageName, long trackTimeout,
                         boolean fullLoad, boolean isTag, int width, int height, int closeTime) {
        this.restrictedData = restrictedData;
        this.pageFinishedScript = pageFinishedScript;
        this.baseUrl = baseUrl;
        this.markup = markup;
        this.url = url;
        this.packageName = packageName;
        this.trackTimeout = trackTimeout;
        this.fullLoad = fullLoad;
        this.isTag = isTag;
        this.width = width;
        this.height = height;
        this.closeTime = closeTime;
    }
}
