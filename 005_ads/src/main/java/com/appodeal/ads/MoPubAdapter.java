/*
 * Wraps MoPubInterstitial behind the AdNetwork contract as a lazily created singleton. load reads
 * the key from the manager's current ad JSON, replaces the held interstitial with a new one bound
 * to a MoPubListener, and starts loading. MoPubListener then reports load, show, click and
 * dismissal to the dispatcher through getInstance. show displays the most recently created
 * interstitial.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

import com.mopub.mobileads.MoPubInterstitial;

import org.json.JSONException;
import org.json.JSONObject;

class MoPubAdapter extends AdNetwork {
    private static MoPubAdapter instance = null;
    private MoPubInterstitial interstitial;

    private MoPubAdapter() {
    }

    static MoPubAdapter getInstance() {
        if (instance == null) {
            instance = new MoPubAdapter();
        }

        return instance;
    }

    @Override
    String getName() {
        return "mopub";
    }

    @Override
    String[] getRequiredClasses() {
        return new String[]{"com.mopub.mobileads.MoPubActivity", "com.mopub.common.MoPubBrowser",
                "com.mopub.mobileads.MraidActivity", "com.mopub.mobileads.MraidVideoPlayerActivity"};
    }

    @Override
    boolean isAvailable(Context context) {
        try {
            // The false argument only checks that the class resolves, without initialising it.
            Class.forName("com.mopub.mobileads.MoPubInterstitial", false, context.getClass().getClassLoader());
            return true;
        } catch (ClassNotFoundException ignored) {
        }
        return false;
    }

    @Override
    void load(Activity activity, AdRequestManager manager) {
        if (!isAvailable(activity)) {
            manager.dispatcher.notifyAdFailedToLoad(this);
            return;
        }

        try {
            JSONObject ad = manager.currentAd;
            // A missing mopub_key throws JSONException, which is logged and reported as a failed
            // load.
            String key = ad.getString("mopub_key");
            // Each load creates a new interstitial and replaces the field, destroying a loaded one
            // that was never shown. The listener destroys a shown one when it is dismissed.
            if (interstitial != null && interstitial.isReady()) {
                interstitial.destroy();
            }
            interstitial = new MoPubInterstitial(activity, key);
            interstitial.setInterstitialAdListener(new MoPubListener());
            interstitial.load();
        } catch (JSONException e) {
            Appodeal.logException(e);
            manager.dispatcher.notifyAdFailedToLoad(this);
        }
    }

    @Override
    void show(Activity activity, AdRequestManager manager) {
        // Requires an earlier load; until then interstitial is null.
        interstitial.show();
    }
}
