/*
 * Parses the ad server's JSON response for an OpenXAdapter load. From the first creative of the
 * first ad it saves the impression and click tracking URLs, then either starts an ImageLoader when
 * the media field is JSON with an image URL, or falls back to the ad's HTML and builds an
 * MRAIDInterstitial from it. Every parse error, empty ad list or rejected creative ends in
 * notifyAdFailedToLoad.
 */
package com.appodeal.ads;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.nexage.sourcekit.mraid.MRAIDInterstitial;

class OpenXVastListener implements CookieCallback {
    OpenXVastListener(OpenXAdapter openXAdapter) {
        adapter = openXAdapter;
    }

    @Override
    public void onSuccess(String body, String cookie) {
        if (adapter.request == null) {
            Appodeal.getManager().dispatcher.notifyAdFailedToLoad(adapter);
            return;
        }

        try {
            // The cookie is saved before parsing, so it is kept even when the body later fails to
            // parse.
            adapter.cookie = cookie;
            JSONObject obj = new JSONObject(body);
            JSONArray ads = obj.getJSONObject("ads").getJSONArray("ad");
            // For a body like {"ads":{"ad":[]}} the list is empty and the load fails.
            if (ads.length() == 0) {
                Appodeal.getManager().dispatcher.notifyAdFailedToLoad(adapter);
            } else {
                JSONObject ad = ads.getJSONObject(0);
                JSONObject creative = ad.getJSONArray("creative").getJSONObject(0);

                JSONObject tracking = creative.getJSONObject("tracking");
                adapter.impressionUrl = tracking.getString("impression");
                adapter.clickUrl = tracking.getString("click");

                String media = creative.getString("media");
                try {
                    JSONObject mediaJson = new JSONObject(media);
                    // The fallback also runs when media is valid JSON but lacks imgurl or
                    // objectstoreurl, since those lookups throw the same exception.
                    String imgurl = mediaJson.getString("imgurl");
                    adapter.objectStoreUrl = mediaJson.getString("objectstoreurl");
                    adapter.imageRequest = new ImageLoader(new OpenXImageListener(adapter), imgurl);
                } catch (JSONException e) {
                    // Media is not an image description; fall back to the HTML creative
                    adapter.html = ad.getString("html");
                    // Creatives with an unexpanded macro are rejected
                    if (adapter.html.contains("INSERT_RANDOM_NUMBER_HERE")) {
                        Appodeal.getManager().dispatcher.notifyAdFailedToLoad(adapter);
                    } else {
                        // If html, width or height is missing, the exception thrown here escapes
                        // to the outer catch, which logs it and fails the load.
                        int width = creative.getInt("width");
                        int height = creative.getInt("height");
                        new MRAIDInterstitial(Appodeal.getManager().activity, null, adapter.html, null, width, height, new MraidListener(adapter), new MraidListener(adapter));
                    }
                }
            }
        } catch (JSONException e) {
            Appodeal.logException(e);
            Appodeal.getManager().dispatcher.notifyAdFailedToLoad(adapter);
        }
    }

    @Override
    public void onFailure() {
        Appodeal.getManager().dispatcher.notifyAdFailedToLoad(adapter);
    }

    final OpenXAdapter adapter;
}
