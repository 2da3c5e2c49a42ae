/*
 * A list pre-filled, in order, with the names of three ironSource SDK controller activity classes.
 */
package com.appodeal.ads.adapters.ironsource;

import java.util.ArrayList;

public final class ActivityWhitelist extends ArrayList<String> {
    public ActivityWhitelist() {
        add("com.ironsource.sdk.controller.ControllerActivity");
        add("com.ironsource.sdk.controller.InterstitialActivity");
        add("com.ironsource.sdk.controller.OpenUrlActivity");
    }
}
