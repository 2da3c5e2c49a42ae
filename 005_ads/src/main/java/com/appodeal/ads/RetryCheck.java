/*
 * Five seconds after a final failure, re-caches the banner if the manager exists, no ad is loaded
 * and debugType is null or "banner".
 */
package com.appodeal.ads;

class RetryCheck implements Runnable {
	final RetryScheduler parent;
	
	RetryCheck(RetryScheduler parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		AdRequestManager manager = Appodeal.getManager();
		if (manager != null && !manager.loaded && (manager.debugType == null || manager.debugType.equals("banner")))
			Appodeal.cacheBanner(parent.dispatcher.activity);
	}
}
