/*
 * Routes the AppLovin SDK's load, display, click and hide events to the manager's
 * AdEventDispatcher, always naming the AppLovinAdNetwork singleton as the source.
 */
package com.appodeal.ads;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;

class AppLovinAdCallbacks implements AppLovinAdClickListener, AppLovinAdDisplayListener, AppLovinAdLoadListener {
	
	@Override
	public void adReceived(AppLovinAd ad) {
		// The received ad is stored on the singleton before the load is reported.
		AppLovinAdNetwork.getInstance().ad = ad;
		Appodeal.getManager().dispatcher.notifyAdLoaded(AppLovinAdNetwork.getInstance());
	}
	
	@Override
	public void failedToReceiveAd(int errorCode) {
		// The error code is dropped; each failure takes the same path as other failed loads.
		Appodeal.getManager().dispatcher.handleAdFailure(AppLovinAdNetwork.getInstance(), true);
	}

	@Override
	public void adDisplayed(AppLovinAd ad) {
		Appodeal.getManager().dispatcher.notifyAdShown(AppLovinAdNetwork.getInstance());
	}

	@Override
	public void adClicked(AppLovinAd ad) {
		Appodeal.getManager().dispatcher.notifyAdClicked(AppLovinAdNetwork.getInstance());
	}

	@Override
	public void adHidden(AppLovinAd ad) {
		Appodeal.getManager().dispatcher.notifyAdClosed(AppLovinAdNetwork.getInstance());
	}
}
