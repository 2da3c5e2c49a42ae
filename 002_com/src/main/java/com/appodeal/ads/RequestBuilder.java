/*
 * Fluent builder that collects the placement id and the precache-only, auto-show and keep-ads
 * flags that the AdRequest constructor reads. Each setter returns this, cast to whatever subtype
 * the caller names.
 */
package com.appodeal.ads;

abstract class RequestBuilder {

    private String placementId;
    private boolean precacheOnly;
    private boolean autoShow;
    private boolean keepAds;

    /**
     * The unchecked cast to T is resolved at the call site, so naming a subtype this object is not
     * throws ClassCastException there.
     */
    public <T extends RequestBuilder> T setPlacementId(String placementId) {
        this.placementId = placementId;
        return (T) this;
    }

    public String getPlacementId() {
        return placementId;
    }

    public <T extends RequestBuilder> T setPrecacheOnly(boolean precacheOnly) {
        this.precacheOnly = precacheOnly;
        return (T) this;
    }

    public boolean isPrecacheOnly() {
        return precacheOnly;
    }

    public <T extends RequestBuilder> T setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
        return (T) this;
    }

    public boolean isAutoShow() {
        return autoShow;
    }

    public <T extends RequestBuilder> T setKeepAds(boolean keepAds) {
        this.keepAds = keepAds;
        return (T) this;
    }

    public boolean isKeepAds() {
        return keepAds;
    }
}
