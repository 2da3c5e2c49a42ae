/*
 * Runs the matched network's show on the UI thread, using the activity captured when showBanner
 * posted it.
 */
package com.appodeal.ads;

import android.app.Activity;

class ShowBannerRunnable implements Runnable {
	final AdRequestManager manager;
	final AdNetwork network;
	final Activity activity;
	
	ShowBannerRunnable(AdRequestManager manager, AdNetwork network, Activity activity) {
		this.manager = manager;
		this.network = network;
		this.activity = activity;
	}
	
	@Override
	public void run() {
		network.show(activity, manager);
	}
}
