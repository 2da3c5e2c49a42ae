/*
 * Receives one HttpGetTask result: onSuccess with a 2xx body, onFailure otherwise.
 */
package com.appodeal.ads;

interface UrlRequestCallback {
	public void onFailure();
	
	public void onSuccess(String response);
}
