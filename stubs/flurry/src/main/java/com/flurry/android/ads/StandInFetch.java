// Stand-in helper of the Flurry SDK (not part of the real SDK): which fetches fail.
package com.flurry.android.ads;

import com.flurry.android.FlurryAgent;

final class StandInFetch {
    /** Error code of a fetch whose API key or ad space is empty or starts with "invalid". */
    static final int INVALID_AD_SPACE = 3;

    static boolean fails(String adSpace) {
        return !valid(FlurryAgent.getApiKey()) || !valid(adSpace);
    }

    private static boolean valid(String id) {
        return id != null && !id.isEmpty() && !id.startsWith("invalid");
    }
}
