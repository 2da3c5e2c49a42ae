/*
 * Serves the first-party banner: load picks an image or HTML creative from the manager's current
 * ad, show launches AdActivity, and onActivityCreated renders whichever was loaded. Image
 * creatives are fetched by ImageLoader through ImageResultHandler, and HTML creatives become an
 * MRAIDInterstitial stored by onMraidReady. The instance is also the AdLoadCallback returned by
 * createCallbacks, so onLoaded and onFailed close the ad activity when that request answers. It is
 * a lazily created singleton and reports itself always available.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;
import org.nexage.sourcekit.mraid.MRAIDInterstitial;

class BannerAdNetwork extends AdNetwork implements AdLoadCallback {
	private static BannerAdNetwork instance = null;
	
	private BannerAdNetwork() {}
	
	static BannerAdNetwork getInstance() {
		if (instance == null) {
			instance = new BannerAdNetwork();
		}
		return instance;
	}
	
	private MRAIDInterstitial interstitial;
	private String html = null;
	ImageLoader imageLoader;
	Bitmap bitmap = null;
	private AdActivity activity;
	
	@Override
	String getName() {
		return "banner";
	}
	
	@Override
	String[] getRequiredClasses() {
		return new String[] {"com.appodeal.ads.AdActivity"};
	}
	
	@Override
	boolean isAvailable(Context context) {
		return true;
	}
	
	@Override
	void load(Activity activity, AdRequestManager manager) {
		// The previous ad's state is dropped first, and its bitmap is recycled to release pixel
		// memory before the reference is cleared.
		html = null;
		if (bitmap != null) {
			bitmap.recycle();
		}
		bitmap = null;
		interstitial = null;
		
		if (!isAvailable(activity)) {
			manager.dispatcher.notifyAdFailedToLoad(this);
			return;
		}
		try {
			// "img" takes precedence over "html". With neither key, the load is reported as failed.
			if (manager.currentAd.has("img")) {
				String url = manager.currentAd.getString("img");
				imageLoader = new ImageLoader(new ImageResultHandler(this), url);
			} else if (manager.currentAd.has("html")) {
				html = manager.currentAd.getString("html");
				// Width and height arrive as strings and are parsed to int.
				int width = Integer.parseInt(manager.currentAd.getString("width"));
				int height = Integer.parseInt(manager.currentAd.getString("height"));
				new MRAIDInterstitial(Appodeal.getManager().activity, null, html, null, width, height, new MraidListener(this), new MraidListener(this));
			} else {
				manager.dispatcher.notifyAdFailedToLoad(this);
			}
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
		// A non-null html selects the MRAID path. Otherwise the loaded bitmap is shown.
		// onFailed and onLoaded (the image's click answer) read activity.
		this.activity = activity;
		if (html != null) {
			// Show HTML
			AdActivityHelper.createLayout(activity);
			if (interstitial != null) {
				interstitial.show(activity);
				if (Appodeal.getManager() != null && Appodeal.getManager().dispatcher != null) {
					Appodeal.getManager().dispatcher.notifyAdShown(this);
				}
			}
		} else {
			// Show image
			AdActivityHelper.showImageAd(this, activity, bitmap, null);
		}
	}
	
	@Override
	AdActivity getActivity() {
		return activity;
	}
	
	@Override
	void onMraidReady(MRAIDInterstitial interstitial) {
		this.interstitial = interstitial;
	}
	
	@Override
	public void onFailed() {
		// Hides the layout and finishes the activity; overridePendingTransition(0, 0) removes the
		// exit animation.
		activity.layout.setVisibility(View.GONE);
		activity.finish();
		activity.overridePendingTransition(0, 0);
	}
	
	@Override
	public void onLoaded(String response) {
		// Status "ok" opens the answer's "url" and any other status logs its "message"; the
		// activity closes in every case, including when parsing fails.
		activity.progressBar.setVisibility(View.GONE);
		try {
			JSONObject jsonObject = new JSONObject(response);
			Appodeal.logJson(jsonObject);
			if (jsonObject.getString("status").equals("ok")) {
				AdUtils.openUrl(activity, jsonObject.getString("url"));
			} else {
				Appodeal.log(jsonObject.getString("message"));
			}
		} catch (JSONException e) {
			Appodeal.logException(e);
		}
		activity.layout.setVisibility(View.GONE);
		activity.finish();
		activity.overridePendingTransition(0, 0);
	}
	
	@Override
	public AdLoadCallback createCallbacks() {
		// Returns this instance, so answers reach the same activity field set in
		// onActivityCreated.
		return this;
	}
}
