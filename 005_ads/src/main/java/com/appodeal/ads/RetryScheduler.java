/*
 * Posts a RetryCheck 5000 ms (5 s) ahead on the Handler of the thread running it, the UI thread.
 */
package com.appodeal.ads;

import android.os.Handler;

class RetryScheduler implements Runnable {
	final AdEventDispatcher dispatcher;
	
	RetryScheduler(AdEventDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}
	
	@Override
	public void run() {
		new Handler().postDelayed(new RetryCheck(this), 5000L);
	}
}
