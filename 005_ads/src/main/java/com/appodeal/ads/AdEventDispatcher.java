/*
 * Turns ad network events into state changes on the manager singleton, server reports and app
 * callbacks. Each notify method updates flags on Appodeal.getManager(), may post follow-up work to
 * the UI thread through activity, and then forwards the event to Appodeal.callbacks when that is
 * set. The shown, clicked and closed flags let each of those events fire once per load, because
 * notifyAdLoaded clears them. Failures drive the waterfall: while ads remain pending the next one
 * is tried, and otherwise stats are sent and a retry may be scheduled. Each method catches
 * Exception and logs it.
 */
package com.appodeal.ads;

import android.app.Activity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AdEventDispatcher {
	final Activity activity;
	
	AdEventDispatcher(Activity activity) {
		this.activity = activity;
	}
	
	void notifyAdLoaded(AdNetwork sharedInstance) {
		try {
			Appodeal.log(String.format("%s onAdLoaded", AdUtils.capitalize(sharedInstance.getName())));
			Appodeal.getManager().loaded = true;
			Appodeal.getManager().loading = false;
			Appodeal.getManager().loadedTime = System.currentTimeMillis();
			Appodeal.getManager().shown = false;
			Appodeal.getManager().clicked = false;
			Appodeal.getManager().closed = false;
			// Starts the stale-ad check: LoadTimeoutScheduler posts a LoadTimeoutCheck 240 s
			// later, which re-caches if this ad is still unshown.
			activity.runOnUiThread(new LoadTimeoutScheduler(this));
			sendStats(true);
			
			// Forward event to app
			if (Appodeal.callbacks != null) {
				Appodeal.callbacks.onAdLoaded();
			}
		} catch (Exception e) {
			Appodeal.logException(e);
		}
	}
	
	void notifyAdFailed() {
		handleAdFailure(null, false);
	}
	
	void notifyAdFailedToLoad(AdNetwork network) {
		handleAdFailure(network, false);
	}
	
	void handleAdFailure(AdNetwork network, boolean force) {
		try {
			if (network == null) {
				Appodeal.log(String.format("onAdFailedToLoad"));
			} else {
				Appodeal.log(String.format("%s onAdFailedToLoad", AdUtils.capitalize(network.getName())));
			}
			boolean isDebug = "debug".equals(Appodeal.getManager().debugType);
			Appodeal.getManager().loaded = false;
			// An empty pendingAds means every ad in the waterfall has failed, so the load ends
			// here; otherwise the next ad is tried on the UI thread.
			if (AdRequestManager.pendingAds.isEmpty()) {
				Appodeal.getManager().loading = false;
				sendStats(false);
				if (!isDebug) {
					AdRequestManager manager = Appodeal.getManager();
					// Since && binds tighter than ||, this retries when debugType is null, or when
					// it is "banner" and either no load is running or more than 60000 ms (60 s)
					// have passed since lastRequestTime.
					if (manager != null && !manager.loaded && (manager.debugType == null || manager.debugType.equals("banner") && (!manager.loading || System.currentTimeMillis() - manager.lastRequestTime > 60000L))) {
						// Retry again after 5 seconds
						manager.loading = true;
						manager.lastRequestTime = System.currentTimeMillis() + 5000L;
						activity.runOnUiThread(new RetryScheduler(this));
					}
				}
				
				// Forward event to app
				if (Appodeal.callbacks != null) {
					Appodeal.callbacks.onAdFailedToLoad();
				}
			} else if (!isDebug) {
				activity.runOnUiThread(new ProcessNextAdRunnable(this));
			}
		} catch (Exception e) {
			Appodeal.logException(e);
		}
	}
	
	void notifyAdShown(AdNetwork sharedInstance) {
		try {
			// The shown flag lets this run once per load; notifyAdLoaded resets it.
			if (!Appodeal.getManager().shown) {
				Appodeal.log(String.format("%s onAdShown", AdUtils.capitalize(sharedInstance.getName())));
				Appodeal.getManager().loaded = false;
				// Kept in a static field so that handleAdClick reports the click against the shown
				// ad's id.
				AdRequestManager.shownAdId = Appodeal.getManager().adId;
				
				sharedInstance.onClose();
				
				new AdRequest(activity, new EmptyCallbacks(), "show", Appodeal.getManager().adId);
				
				sharedInstance.onPause();
				Appodeal.getManager().shown = true;
				
				// Re-cache banner
				if (!"debug".equals(Appodeal.getManager().debugType)) {
					Appodeal.cacheBanner(activity);
				}
				
				// Forward event to app
				if (Appodeal.callbacks != null) {
					Appodeal.callbacks.onAdShown();
				}
			}
		} catch (Exception e) {
			Appodeal.logException(e);
		}
	}
	
	void notifyAdClicked(AdNetwork sharedInstance) {
		handleAdClick(sharedInstance, new EmptyCallbacks());
	}
	
	void handleAdClick(AdNetwork network, AdLoadCallback callbacks) {
		try {
			if (!Appodeal.getManager().clicked) {
				Appodeal.log(String.format("%s onAdClicked", AdUtils.capitalize(network.getName())));
				// The click report uses shownAdId, and its answer goes to the supplied callbacks.
				new AdRequest(activity, callbacks, "click", AdRequestManager.shownAdId);
				
				network.onResume();
				Appodeal.getManager().clicked = true;
				
				// Forward event to app
				if (Appodeal.callbacks != null) {
					Appodeal.callbacks.onAdClicked();
				}
			}
		} catch (Exception e) {
			Appodeal.logException(e);
		}
	}
	
	void notifyAdClosed(AdNetwork sharedInstance) {
		try {
			// Setting closed before anything else keeps a repeated close event from forwarding
			// onAdClosed twice.
			if (!Appodeal.getManager().closed) {
				Appodeal.getManager().closed = true;
				Appodeal.log(String.format("%s onAdClosed", AdUtils.capitalize(sharedInstance.getName())));
				
				// Forward event to app
				if (Appodeal.callbacks != null) {
					Appodeal.callbacks.onAdClosed();
				}
			}
		} catch (Exception e) {
			Appodeal.logException(e);
		}
	}
	
	/**
	 * Nothing is sent in "debug" mode or when no ad id was requested. Example: requested ids "a"
	 * and "b" with success true give an object whose "requests" is ["a","b"] and "success" is
	 * true, sent as a "stats" request.
	 */
	void sendStats(boolean success) {
		if ((Appodeal.getManager().debugType != null && Appodeal.getManager().debugType.equals("debug")) || AdRequestManager.requestedAdIds.isEmpty()) {
			return;
		}
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		for (String id : (ArrayList<String>) AdRequestManager.requestedAdIds) {
			jsonArray.put(id);
		}
		try {
			jsonObject.put("requests", jsonArray);
			jsonObject.put("success", success);
			String jsonString = jsonObject.toString();
			new AdRequest(activity, new EmptyCallbacks(), "stats", jsonString);
		} catch (JSONException e) {
			Appodeal.logException(e);
		}
	}
}
