/*
 * Posts a LoadTimeoutCheck 240000 ms (4 min) ahead; it runs on the UI thread, so the Handler posts
 * there.
 */
package com.appodeal.ads;

import android.os.Handler;

class LoadTimeoutScheduler implements Runnable {
	final AdEventDispatcher dispatcher;
	
	LoadTimeoutScheduler(AdEventDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}
	
	@Override
	public void run() {
		new Handler().postDelayed(new LoadTimeoutCheck(this), 240000L);
	}
}
