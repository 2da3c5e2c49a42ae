/*
 * Shows an MRAID creative whose HTML, width and height come directly in the manager's current ad
 * JSON, using a singleton adapter. load builds an MRAIDInterstitial but does not keep it;
 * MraidListener later hands the loaded interstitial back through onMraidReady. show launches an
 * AdActivity, and onActivityCreated lays it out, shows the stored interstitial in it and reports
 * the impression. The activity is kept so MraidListener can finish it or open links from it.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.nexage.sourcekit.mraid.MRAIDInterstitial;

class MraidAdapter extends AdNetwork {
    private static MraidAdapter instance = null;
    private MRAIDInterstitial interstitial;

    static MraidAdapter getInstance() {
        if (instance == null) {
            instance = new MraidAdapter();
        }

        return instance;
    }

    private MraidAdapter() {
    }

    @Override
    String getName() {
        return "mraid";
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
        // Cleared first so that a failed or pending load leaves no earlier interstitial for
        // onActivityCreated to show.
        interstitial = null;

        if (!isAvailable(activity)) {
            manager.dispatcher.notifyAdFailed();
            return;
        }

        try {
            JSONObject ad = manager.currentAd;
            String html = ad.getString("html");
            // Width and height arrive as strings, so "320" becomes 320.
            int width = Integer.parseInt(ad.getString("width"));
            int height = Integer.parseInt(ad.getString("height"));
            // The interstitial is built on the manager's activity, not the one passed in; each of
            // the last two arguments gets its own MraidListener, which implements both listener
            // interfaces.
            new MRAIDInterstitial(Appodeal.getManager().activity, null, html, null, width, height, new MraidListener(this), new MraidListener(this));
        } catch (JSONException e) {
            Appodeal.logException(e);
            manager.dispatcher.notifyAdFailed();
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
