/*
 * Holds the single ad request state and runs the waterfall: request() fetches a list of ads,
 * onLoaded queues them in pendingAds, and processNextAd hands the head to the network whose name
 * matches its "status". getInstance returns null until init runs, and each init replaces the
 * previous instance. The load flags and timestamps are written here and by AdEventDispatcher,
 * which calls processNextAd again while ads remain. pendingAds, requestedAdIds and shownAdId are
 * static and shared across instances.
 */
package com.appodeal.ads;

import android.app.Activity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class AdRequestManager implements AdLoadCallback {
	private AdRequest adRequest;
	JSONObject currentAd;
	private String status;
	AdEventDispatcher dispatcher;
	String adId;
	
	/**
	 * loaded and loading gate showBanner and the stale and retry checks; shown, clicked and closed
	 * let those events fire once per load.
	 */
	boolean loading = false, loaded = false, shown = false, clicked = false, closed = false;
	long lastRequestTime, loadedTime;
	// Debug settings
	String debugType = null;
	Activity activity;
	
	private static AdRequestManager instance = null;
	static ArrayList pendingAds = new ArrayList(), requestedAdIds = new ArrayList();
	static String shownAdId;
	
	private AdRequestManager(Activity activity) {
		this.activity = activity;
	}
	
	static void init(Activity activity) {
		instance = new AdRequestManager(activity);
		instance.loading = false;
		instance.loaded = false;
		instance.status = null;
		instance.dispatcher = new AdEventDispatcher(activity);
	}
	
	static AdRequestManager getInstance() {
		return instance;
	}
	
	/**
	 * Each request replaces both static lists, so ads and ids from an earlier waterfall are not
	 * reused; the request type is debugType, or "banner" when none is set.
	 */
	void request() {
		loading = true;
		lastRequestTime = System.currentTimeMillis();
		pendingAds = new ArrayList();
		requestedAdIds = new ArrayList();
		
		String type = debugType;
		if (type == null) {
			type = "banner";
		}
		adRequest = new AdRequest(activity, this, type, null);
	}
	
	@Override
	public void onFailed() {
		dispatcher.notifyAdFailed();
	}
	
	@Override
	public void onLoaded(String jsonString) {
		// A response arriving with no stored request counts as a failure.
		if (adRequest == null) {
			dispatcher.notifyAdFailed();
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			Appodeal.logJson(jsonObject);
			if (!jsonObject.has("ads")) {
				if (jsonObject.has("message")) {
					Appodeal.log(jsonObject.getString("message"));
				}
				dispatcher.notifyAdFailed();
				return;
			}
			JSONArray jsonArray = jsonObject.getJSONArray("ads");
			if ((jsonArray == null || jsonArray.length() == 0) && jsonObject.has("message")) {
				Appodeal.log(jsonObject.getString("message"));
			}
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					pendingAds.add(jsonArray.getJSONObject(i));
				}
			}
			// "debug" ignores the list and always loads through DebugNetwork. Otherwise an empty
			// list is reported as a failure.
			if (debugType != null && debugType.equals("debug")) {
				DebugNetwork.getInstance().load(activity, this);
			} else if (!pendingAds.isEmpty()) {
				processNextAd();
			} else {
				dispatcher.notifyAdFailed();
			}
		} catch (Exception e) {
			Appodeal.logException(e);
			dispatcher.notifyAdFailed();
		}
	}
	
	void processNextAd() {
		try {
			// The head is taken, removed and its id recorded in requestedAdIds before loading, so
			// sendStats reports every ad tried. A missing "id" or "status" key, or a status no
			// network matches, reports a failure, which tries the next pending ad.
			currentAd = (JSONObject) pendingAds.get(0);
			adId = currentAd.getString("id");
			pendingAds.remove(0);
			requestedAdIds.add(adId);
			
			status = currentAd.getString("status");
			boolean found = false;
			// Only the first network whose getName equals the ad's status is loaded, on the UI
			// thread.
			for (Object entry : Appodeal.networks) {
				AdNetwork network = (AdNetwork) entry;
				if (network.getName().equals(status)) {
					found = true;
					activity.runOnUiThread(new LoadAdRunnable(this, network));
					break;
				}
			}
			if (!found) {
				dispatcher.notifyAdFailed();
			}
		} catch (Exception e) {
			Appodeal.logException(e);
			dispatcher.notifyAdFailed();
		}
	}
	
	/**
	 * Works like processNextAd, but reads the entry at index without removing it and without
	 * adding its id to requestedAdIds.
	 */
	void processAdAt(int index) {
		try {
			currentAd = (JSONObject) pendingAds.get(index);
			adId = currentAd.getString("id");
			
			status = currentAd.getString("status");
			boolean found = false;
			for (Object entry : Appodeal.networks) {
				AdNetwork network = (AdNetwork) entry;
				if (network.getName().equals(status)) {
					found = true;
					activity.runOnUiThread(new LoadAdAtIndexRunnable(this, network));
					break;
				}
			}
			if (!found) {
				dispatcher.notifyAdFailed();
			}
		} catch (Exception e) {
			Appodeal.logException(e);
			dispatcher.notifyAdFailed();
		}
	}
	
	/**
	 * The activity is stored for later loads. When loaded, the network named by the last status is
	 * shown on the UI thread; otherwise a new cache starts only if debugType is null or "banner"
	 * and no load is running or the running one began over 60 s ago.
	 */
	void showBanner(Activity activity) {
		this.activity = activity;
		Appodeal.log(String.format("Showing Banner (debugType: %s, isLoaded: %s, isLoading: %s)", debugType, loaded, loading));
		
		try {
			if (loaded) {
				for (Object entry : Appodeal.networks) {
					AdNetwork network = (AdNetwork) entry;
					if (network.getName().equals(status)) {
						activity.runOnUiThread(new ShowBannerRunnable(this, network, activity));
						break;
					}
				}
			} else if ((debugType == null || debugType.equals("banner")) && (!loading || System.currentTimeMillis() - Appodeal.getManager().lastRequestTime > 60000L)) {
				Appodeal.cacheBanner(activity);
			}
		} catch (Exception e) {
			Appodeal.logException(e);
		}
	}
}
