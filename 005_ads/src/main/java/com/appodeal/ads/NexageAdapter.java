/*
 * Loads an MRAID creative in two steps: load fetches the creative's HTML from the url in the
 * manager's current ad JSON through a NexageRequest, and NexageResponseListener then builds the
 * MRAIDInterstitial from that HTML using the width and height saved here. The built interstitial
 * reaches this singleton through MraidListener and onMraidReady. show launches an AdActivity,
 * whose onActivityCreated lays it out, shows the interstitial and reports the impression.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.nexage.sourcekit.mraid.MRAIDInterstitial;

class NexageAdapter extends AdNetwork {
    private static NexageAdapter instance = null;
    private MRAIDInterstitial interstitial;
    /**
     * Creative size parsed in load and read by NexageResponseListener when it builds the
     * interstitial.
     */
    int width;
    int height;
    /**
     * Latest fetch; NexageResponseListener treats a null value as a failed load.
     */
    NexageRequest request;

    static NexageAdapter getInstance() {
        if (instance == null) {
            instance = new NexageAdapter();
        }

        return instance;
    }

    private NexageAdapter() {
    }

    @Override
    String getName() {
        return "nexage";
    }

    @Override
    String[] getRequiredClasses() {
        return new String[]{"org.nexage.sourcekit.mraid.MRAIDBrowser"};
    }

    @Override
    boolean isAvailable(Context context) {
        try {
            Class.forName("org.nexage.sourcekit.mraid.MRAIDInterstitial", false, context.getClass().getClassLoader());
            return true;
        } catch (ClassNotFoundException ignored) {
        }
        return false;
    }

    @Override
    void load(Activity activity, AdRequestManager manager) {
        // Reset first so a later show cannot display the previous load's interstitial.
        interstitial = null;

        if (!isAvailable(activity)) {
            manager.dispatcher.notifyAdFailedToLoad(this);
            return;
        }

        JSONObject ad = manager.currentAd;
        // A current ad without a url key fails at once, before any network request is made.
        if (!ad.has("url")) {
            manager.dispatcher.notifyAdFailedToLoad(this);
            return;
        }

        try {
            String url = ad.getString("url");
            width = Integer.parseInt(ad.getString("width"));
            height = Integer.parseInt(ad.getString("height"));
            // Constructing the request starts the HTTP fetch immediately.
            request = new NexageRequest(new NexageResponseListener(this), url);
        } catch (JSONException e) {
            Appodeal.logException(e);
            manager.dispatcher.notifyAdFailedToLoad(this);
        }
    }

    @Override
    void show(Activity activity, AdRequestManager manager) {
        AdUtils.launchAdActivity(activity, manager, this);
    }

    @Override
    void onActivityCreated(AdActivity activity) {
        this.activity = activity;
        AdActivityHelper.createLayout(activity);
        if (interstitial != null) {
            interstitial.show(activity);

            if ((Appodeal.getManager() != null) && (Appodeal.getManager().dispatcher != null)) {
                Appodeal.getManager().dispatcher.notifyAdShown(this);
            }
        }
    }


    @Override
    AdActivity getActivity() {
        return activity;
    }

    @Override
    void onMraidReady(MRAIDInterstitial i) {
        interstitial = i;
    }

    private AdActivity activity;
}
