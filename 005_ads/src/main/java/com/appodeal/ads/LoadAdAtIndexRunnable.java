/*
 * Runs the network's load on the UI thread for processAdAt, reading manager.activity when it runs.
 */
package com.appodeal.ads;

class LoadAdAtIndexRunnable implements Runnable {
	final AdRequestManager manager;
	final AdNetwork network;
	
	LoadAdAtIndexRunnable(AdRequestManager manager, AdNetwork network) {
		this.manager = manager;
		this.network = network;
	}
	
	@Override
	public void run() {
		network.load(manager.activity, manager);
	}
}
