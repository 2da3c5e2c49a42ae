/*
 * Parses the AppNexus server answer for AppNexusAdNetwork and either builds an MRAIDInterstitial
 * from the first ad or reports a failed load. HttpGetTask calls onSuccess only with a non-null
 * body and calls onFailure otherwise.
 */
package com.appodeal.ads;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.nexage.sourcekit.mraid.MRAIDInterstitial;

class AppNexusResponseHandler implements UrlRequestCallback {
	final AppNexusAdNetwork network;
	
	AppNexusResponseHandler(AppNexusAdNetwork adNetwork) {
		network = adNetwork;
	}
	
	@Override
	public void onFailure() {
		Appodeal.getManager().dispatcher.notifyAdFailedToLoad(network);
	}
	
	@Override
	public void onSuccess(String response) {
		if (network.request == null) {
			Appodeal.getManager().dispatcher.notifyAdFailedToLoad(network);
			return;
		}
		try {
			if (response.isEmpty()) {
				Appodeal.getManager().dispatcher.notifyAdFailedToLoad(network);
				return;
			}
			JSONObject jsonObject = new JSONObject(response);
			// If "status" or "ads" is missing, a failure is reported.
			if (jsonObject.has("status") && jsonObject.has("ads")) {
				String status = jsonObject.getString("status");
				JSONArray ads = jsonObject.getJSONArray("ads");
				// Requires status "ok" and at least one ad; only ads[0] is used, with its
				// "content" HTML, width and height.
				if (status.equals("ok") && ads.length() != 0) {
					JSONObject ad = ads.getJSONObject(0);
					String html = ad.getString("content");
					int width = ad.getInt("width");
					int height = ad.getInt("height");
					// Both listener slots get a MraidListener bound to this network.
					new MRAIDInterstitial(Appodeal.getManager().activity, null, html, null, width, height, new MraidListener(network), new MraidListener(network));
				} else {
					Appodeal.getManager().dispatcher.notifyAdFailedToLoad(network);
				}
			} else {
				Appodeal.getManager().dispatcher.notifyAdFailedToLoad(network);
			}
		} catch (JSONException e) {
			Appodeal.logException(e);
			Appodeal.getManager().dispatcher.notifyAdFailedToLoad(network);
		}
	}
}
