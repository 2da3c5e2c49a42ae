// Stand-in for com.explorestack.iab.vast.activity.VastActivity (IAB VAST/MRAID renderer), not the
// real library: the player plays nothing; it stands for the activity the ad is shown on.
package com.explorestack.iab.vast.activity;

import android.app.Activity;
import android.content.Context;

public class VastActivity extends Activity {
    private final Activity host;

    public VastActivity(Activity host) {
        this.host = host;
    }

    @Override
    public Context getApplicationContext() {
        return host.getApplicationContext();
    }
}
