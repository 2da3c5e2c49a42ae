// Stand-in for com.explorestack.iab.mraid.MraidActivity (IAB VAST/MRAID renderer), not the real
// library: shows a loaded MraidInterstitial at once, on the caller's activity.
package com.explorestack.iab.mraid;

import android.content.Context;

public class MraidActivity {
    public static void show(Context context, MraidInterstitial interstitial, MraidType type) {
        if (interstitial != null) {
            interstitial.show();
        }
    }
}
