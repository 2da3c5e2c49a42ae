// Stand-in for the Mintegral SDK (not the real library): one native ad's assets.
package com.mbridge.msdk.out;

public final class Campaign {
    public String getAppName() {
        return "Mintegral stand-in ad";
    }

    public String getAppDesc() {
        return "A native ad of the stand-in SDK";
    }

    public String getAdCall() {
        return "Install";
    }

    public String getIconUrl() {
        return "https://stand-in.invalid/icon.png";
    }

    public double getRating() {
        return 4.0;
    }
}
