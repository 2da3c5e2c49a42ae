/*
 * Starts its HttpGetTask as soon as it is built; the result later reaches listener on the UI
 * thread.
 */
package com.appodeal.ads;

class UrlRequest {
	final UrlRequestCallback listener;
	final String url;
	private final HttpGetTask task;
	
	UrlRequest(UrlRequestCallback listener, String url) {
		this.listener = listener;
		this.url = url;
		task = new HttpGetTask(this);
		task.execute();
	}
}
