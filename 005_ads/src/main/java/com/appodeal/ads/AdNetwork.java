/*
 * Base class that each ad source extends. Subclasses supply a name, required class names, an
 * availability check, load and show, while the lifecycle hooks default to doing nothing. The value
 * of getName is what AdActivity matches against its "bannerClass" extra.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

import org.nexage.sourcekit.mraid.MRAIDInterstitial;

abstract class AdNetwork {
    abstract String getName();
    abstract String[] getRequiredClasses();
    abstract void load(Activity activity, AdRequestManager manager);
    abstract boolean isAvailable(Context context);

    /**
     * Default hands back a callback whose methods do nothing, so subclasses override this only
     * when they need load events.
     */
    AdLoadCallback createCallbacks() {
        return new EmptyCallbacks();
    }

    void onActivityCreated(AdActivity activity) {
    }

    void onPause() {
    }

    void onResume() {
    }

    /**
     * Default tracks no hosting activity and returns null.
     */
    AdActivity getActivity() {
        return null;
    }

    abstract void show(Activity activity, AdRequestManager manager);

    void onMraidReady(MRAIDInterstitial mraid) {
        return;
    }

    void onClose() {
        return;
    }
}
