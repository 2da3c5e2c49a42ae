/*
 * Builds a raw ArrayList holding the singleton of each of ten ad network classes in the order
 * added; entries are typed Object, so readers must cast them.
 */
package com.appodeal.ads;

import java.util.ArrayList;

final class AdNetworkList extends ArrayList {
	AdNetworkList() {
		add(BannerAdNetwork.getInstance());
		add(AdMobAdapter.getInstance());
		add(ChartboostNetwork.getInstance());
		add(OpenXAdapter.getInstance());
		add(AppLovinAdNetwork.getInstance());
		add(MoPubAdapter.getInstance());
		add(MraidAdapter.getInstance());
		add(NexageAdapter.getInstance());
		add(TapsenseInterstitial.getInstance());
		add(AppNexusAdNetwork.getInstance());
	}
}
