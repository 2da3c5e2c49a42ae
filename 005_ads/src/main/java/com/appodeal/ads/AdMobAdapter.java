/*
 * Adapts an InterstitialAd from the Google Mobile Ads library to the AdNetwork contract, as a
 * lazily created singleton. load reads the ad unit key from the manager's current ad JSON, builds
 * a fresh interstitial and request, and starts loading; the attached listener reports the outcome.
 * show displays whatever interstitial the last load created, so load must run first.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONException;
import org.json.JSONObject;

class AdMobAdapter extends AdNetwork {
    private static AdMobAdapter instance = null;
    private InterstitialAd interstitial;

    /**
     * Creates the single adapter on the first call; later calls return the same object, so the
     * interstitial field is shared across loads.
     */
    static AdMobAdapter getInstance() {
        if (instance == null) {
            instance = new AdMobAdapter();
        }

        return instance;
    }

    private AdMobAdapter() {
    }

    @Override
    String getName() {
        return "admob";
    }

    @Override
    String[] getRequiredClasses() {
        return new String[]{"com.google.android.gms.ads.AdActivity"};
    }

    @Override
    boolean isAvailable(Context context) {
        try {
            // Passing false only checks that the class can be found, without running its static
            // initialisers.
            Class.forName("com.google.android.gms.ads.InterstitialAd", false, context.getClass().getClassLoader());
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
            String admobKey = ad.getString("admob_key");
            interstitial = new InterstitialAd(activity);
            interstitial.setAdUnitId(admobKey);
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.tagForChildDirectedTreatment(false);

            try {
                // Only set the location when this SDK version declares setLocation(Location)
                builder.getClass().getDeclaredMethod("setLocation", Location.class);
                builder.setLocation(AdUtils.getLastLocation(activity));
            } catch (NoSuchMethodException e) {
                Appodeal.logException(e);
            }

            AdRequest request = builder.build();
            interstitial.setAdListener(new GoogleAdListener());
            interstitial.loadAd(request);
        } catch (JSONException e) {
            Appodeal.logException(e);
            manager.dispatcher.notifyAdFailedToLoad(this);
        }
    }

    @Override
    void show(Activity activity, AdRequestManager manager) {
        // Shows the interstitial from the latest load; before any load the field is still null.
        interstitial.show();
    }
}
