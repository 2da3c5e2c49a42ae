/*
 * Holds activity class names, starting with the single Audience Network ad activity added in the
 * constructor.
 */
package com.appodeal.ads.adapters.meta;

import java.util.ArrayList;

public final class ActivityWhitelist extends ArrayList<String> {
    public ActivityWhitelist() {
        add("com.facebook.ads.AudienceNetworkActivity");
    }
}
