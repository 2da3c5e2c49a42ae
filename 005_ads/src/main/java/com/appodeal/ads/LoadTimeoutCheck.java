/*
 * After the 240 s delay, re-caches the banner if the ad is still loaded and unshown, no load is
 * running and more than 240000 ms have passed since loadedTime.
 */
package com.appodeal.ads;

class LoadTimeoutCheck implements Runnable {
	final LoadTimeoutScheduler parent;
	
	LoadTimeoutCheck(LoadTimeoutScheduler parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		if (Appodeal.getManager().loaded && !Appodeal.getManager().loading && !Appodeal.getManager().shown && System.currentTimeMillis() - Appodeal.getManager().loadedTime > 240000L)
			Appodeal.cacheBanner(parent.dispatcher.activity);
	}
}
