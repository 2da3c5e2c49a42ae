/*
 * Parses the ad server's JSON reply for TapsenseInterstitial and reports outcomes to the current
 * manager's dispatcher. Status "ok" reads the first ad unit, width, height, optional tracking URLs
 * and HTML, then creates an MRAIDInterstitial with MraidListener objects. "nofill" goes to
 * handleAdFailure, and any other status or malformed JSON is a load failure.
 */
package com.appodeal.ads;

import org.json.JSONException;
import org.json.JSONObject;
import org.nexage.sourcekit.mraid.MRAIDInterstitial;

class TapsenseLoadListener implements LoadListener {
    final TapsenseInterstitial ad;

    TapsenseLoadListener(TapsenseInterstitial tapsenseInterstitial) {
        this.ad = tapsenseInterstitial;
    }

    @Override
    public void onError() {
        Appodeal.getManager().dispatcher.notifyAdFailedToLoad(this.ad);
    }

    @Override
    public void onResponse(String response) {
        // A reply arriving with no loader recorded on the ad is reported as a failure instead of
        // being parsed.
        if (this.ad.loader == null) {
            Appodeal.getManager().dispatcher.notifyAdFailedToLoad(this.ad);
            return;
        }
        try {
            JSONObject root = new JSONObject(response);
            String status = root.getJSONObject("status").getString("value");
            if (status.equals("nofill")) {
                Appodeal.getManager().dispatcher.handleAdFailure(this.ad, true);
            } else if (status.equals("ok")) {
                JSONObject adUnit = root.getJSONArray("ad_units").getJSONObject(0);
                String width = root.getString("width");
                String height = root.getString("height");
                // Width and height are top-level string fields, e.g. "320" and "480" give a 320 by
                // 480 interstitial.
                int w = Integer.parseInt(width);
                int h = Integer.parseInt(height);
                // Resets the tracking URLs before reading, so a unit without them does not keep
                // the previous ad's values.
                this.ad.impUrl = null;
                this.ad.clickUrl = null;
                if (adUnit.has("imp_url")) {
                    this.ad.impUrl = adUnit.getString("imp_url");
                }
                if (adUnit.has("click_url")) {
                    this.ad.clickUrl = adUnit.getString("click_url");
                }
                String html = adUnit.getString("html");
                // Only constructs the interstitial; nothing is shown until AdActivity is created
                // and an interstitial has been stored through onMraidReady.
                new MRAIDInterstitial(Appodeal.getManager().activity, null, html, null, w, h, new MraidListener(this.ad), new MraidListener(this.ad));
            } else {
                Appodeal.getManager().dispatcher.notifyAdFailedToLoad(this.ad);
            }
        } catch (JSONException e) {
            Appodeal.logException(e);
            Appodeal.getManager().dispatcher.notifyAdFailedToLoad(this.ad);
        }
    }
}
