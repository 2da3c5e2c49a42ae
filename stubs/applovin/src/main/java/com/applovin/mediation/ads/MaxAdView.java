// Stand-in for the AppLovin MAX SDK's ad view (banner, MREC) (not the real SDK): only what the built code
// calls, the extras it takes (and sends nowhere).
package com.applovin.mediation.ads;

public class MaxAdView {
    public void setLocalExtraParameter(String key, Object value) {
    }
}
