/*
 * Calls the manager's processNextAd on the UI thread to try the next pending ad after a failure.
 */
package com.appodeal.ads;

class ProcessNextAdRunnable implements Runnable {
	final AdEventDispatcher dispatcher;
	
	ProcessNextAdRunnable(AdEventDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}
	
	@Override
	public void run() {
		Appodeal.getManager().processNextAd();
	}
}
