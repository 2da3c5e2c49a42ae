/*
 * Relays MRAID interstitial and native-feature events for one adapter to the current manager's
 * dispatcher and to the adapter's AdActivity. Every dispatcher call is skipped when the manager or
 * its dispatcher is null. Only the load, hide and open-browser events do work; the other callbacks
 * are no-ops.
 */
package com.appodeal.ads;

import org.nexage.sourcekit.mraid.MRAIDInterstitial;
import org.nexage.sourcekit.mraid.MRAIDInterstitialListener;
import org.nexage.sourcekit.mraid.MRAIDNativeFeatureListener;

class MraidListener implements MRAIDInterstitialListener, MRAIDNativeFeatureListener {
    private final AdNetwork adapter;

    MraidListener(AdNetwork mraidAdapter) {
        adapter = mraidAdapter;
    }

    @Override
    public void mraidInterstitialLoaded(MRAIDInterstitial mraidInterstitial) {
        if ((Appodeal.getManager() != null) && (Appodeal.getManager().dispatcher != null)) {
            Appodeal.getManager().dispatcher.notifyAdLoaded(adapter);
        }

        // Stores the interstitial on the adapter so its onActivityCreated can show it; this runs
        // after the loaded notice is sent.
        adapter.onMraidReady(mraidInterstitial);
    }

    @Override
    public void mraidInterstitialShow(MRAIDInterstitial mraidInterstitial) {
    }

    @Override
    public void mraidInterstitialHide(MRAIDInterstitial mraidInterstitial) {
        if ((Appodeal.getManager() != null) && (Appodeal.getManager().dispatcher != null)) {
            Appodeal.getManager().dispatcher.notifyAdClosed(adapter);
        }

        if (adapter.getActivity() != null) {
            adapter.getActivity().finish();
            // Zero resources for both animations make the activity close without a transition.
            adapter.getActivity().overridePendingTransition(0, 0);
        }
    }

    @Override
    public void mraidNativeFeatureCallTel(String s) {
    }

    @Override
    public void mraidNativeFeatureCreateCalendarEvent(String s) {
    }

    @Override
    public void mraidNativeFeaturePlayVideo(String s) {
    }

    @Override
    public void mraidNativeFeatureOpenBrowser(String url) {
        // Opening a link is reported as a click before the URL is opened from the ad's activity.
        if ((Appodeal.getManager() != null) && (Appodeal.getManager().dispatcher != null)) {
            Appodeal.getManager().dispatcher.notifyAdClicked(adapter);
        }

        if (adapter.getActivity() != null) {
            AdUtils.openUrl(adapter.getActivity(), url);
        }
    }

    @Override
    public void mraidNativeFeatureStorePicture(String s) {
    }

    @Override
    public void mraidNativeFeatureSendSms(String s) {
    }
}
