/*
 * Defers a network's load to the UI thread for processNextAd, using the manager's activity at run
 * time.
 */
package com.appodeal.ads;

class LoadAdRunnable implements Runnable {
	final AdRequestManager manager;
	final AdNetwork network;
	
	LoadAdRunnable(AdRequestManager manager, AdNetwork network) {
		this.manager = manager;
		this.network = network;
	}
	
	@Override
	public void run() {
		network.load(manager.activity, manager);
	}
}
