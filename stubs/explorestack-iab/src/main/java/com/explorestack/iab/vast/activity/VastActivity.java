// Stand-in for com.explorestack.iab.vast.activity.VastActivity (IAB VAST/MRAID renderer), not the
// real library: the player plays nothing; it stands on the activity the ad is shown on.
package com.explorestack.iab.vast.activity;

import android.app.Activity;

public class VastActivity extends Activity {
    public VastActivity(Activity host) {
        attachBaseContext(host);
    }
}
