/*
 * Adapts an AppNexus source to the AdNetwork contract through a two-step load: load fetches the
 * current ad's "url" with a UrlRequest whose AppNexusResponseHandler builds an MRAIDInterstitial,
 * and onMraidReady stores it. show launches AdActivity, and onActivityCreated displays the stored
 * interstitial and reports the impression. One instance exists, created lazily by getInstance.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.nexage.sourcekit.mraid.MRAIDInterstitial;

class AppNexusAdNetwork extends AdNetwork {
	private static AppNexusAdNetwork instance = null;
	
	private AppNexusAdNetwork() {}
	
	static AppNexusAdNetwork getInstance() {
		if (instance == null) {
			instance = new AppNexusAdNetwork();
		}
		return instance;
	}
	
	private AdActivity activity;
	UrlRequest request;
	private MRAIDInterstitial interstitial;
	
	@Override
	String getName() {
		return "appnexus";
	}
	
	@Override
	String[] getRequiredClasses() {
		return new String[] { "org.nexage.sourcekit.mraid.MRAIDBrowser" };
	}
	
	@Override
	boolean isAvailable(Context context) {
		try {
			// Checks that the MRAID class is present, using the context's class loader, without
			// initialising the class.
			Class.forName("org.nexage.sourcekit.mraid.MRAIDInterstitial", false, context.getClass().getClassLoader());
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
	
	@Override
	void load(Activity activity, AdRequestManager manager) {
		// Cleared first so that onActivityCreated never shows an interstitial left from an earlier
		// load.
		interstitial = null;
		if (!isAvailable(activity)) {
			manager.dispatcher.notifyAdFailedToLoad(this);
			return;
		}
		// Without a "url" key the load fails at once.
		if (manager.currentAd.has("url")) {
			try {
				String url = manager.currentAd.getString("url");
				request = new UrlRequest(new AppNexusResponseHandler(this), url);
			} catch (JSONException e) {
				Appodeal.logException(e);
				manager.dispatcher.notifyAdFailedToLoad(this);
			}
		} else {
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
		
		// If no interstitial is ready yet, only the layout is created and no impression is
		// reported.
		if (interstitial != null) {
			interstitial.show(activity);
			if (Appodeal.getManager() != null && Appodeal.getManager().dispatcher != null) {
				Appodeal.getManager().dispatcher.notifyAdShown(this);
			}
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
}
