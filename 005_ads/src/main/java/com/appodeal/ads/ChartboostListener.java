/*
 * Chartboost delegate that forwards interstitial events to the AdRequestManager dispatcher, each
 * time naming the ChartboostNetwork singleton as the source. Caching becomes notifyAdLoaded, both
 * load-failure forms become handleAdFailure, show and display both become notifyAdShown, and
 * clicks and closes are forwarded too. More-apps, rewarded-video, in-play and age-gate callbacks
 * are declined or ignored, so only interstitials are requested and displayed.
 */
package com.appodeal.ads;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

class ChartboostListener implements ChartboostDelegate {
    /**
     * Returning true lets Chartboost request an interstitial for any location name.
     */
    public boolean shouldRequestInterstitial(String name) {
        return true;
    }

    public void didCacheInterstitial(String name) {
        // Marks the cached interstitial as ready; show can then display it.
        Appodeal.getManager().dispatcher.notifyAdLoaded(ChartboostNetwork.getInstance());
    }

    public void didFailToLoadInterstitial(String name) {
        // Both failure overloads pass the same arguments, so either SDK signature reports the
        // failure the same way.
        Appodeal.getManager().dispatcher.handleAdFailure(ChartboostNetwork.getInstance(), true);
    }

    public void didFailToLoadInterstitial(String s, CBError.CBImpressionError cbImpressionError) {
        Appodeal.getManager().dispatcher.handleAdFailure(ChartboostNetwork.getInstance(), true);
    }

    /**
     * didShow and didDisplay both map to notifyAdShown, so whichever name the SDK calls reports
     * the impression.
     */
    public void didShowInterstitial(String name) {
        Appodeal.getManager().dispatcher.notifyAdShown(ChartboostNetwork.getInstance());
    }

    public void didDisplayInterstitial(String name) {
        Appodeal.getManager().dispatcher.notifyAdShown(ChartboostNetwork.getInstance());
    }

    /**
     * Dismissal is not forwarded; the close is reported through didCloseInterstitial instead.
     */
    public void didDismissInterstitial(String location) {
    }

    public void didClickInterstitial(String name) {
        Appodeal.getManager().dispatcher.notifyAdClicked(ChartboostNetwork.getInstance());
    }

    public void didCloseInterstitial(String name) {
        // Reports the close so the dispatcher can react once the interstitial leaves the screen.
        Appodeal.getManager().dispatcher.notifyAdClosed(ChartboostNetwork.getInstance());
    }

    /**
     * More-apps content is never requested, displayed or shown with a loading view; its event
     * callbacks below do nothing.
     */
    public boolean shouldDisplayLoadingViewForMoreApps() {
        return false;
    }

    public boolean shouldRequestMoreApps() {
        return false;
    }

    public boolean shouldRequestMoreApps(String location) {
        return false;
    }

    public boolean shouldDisplayMoreApps() {
        return false;
    }

    public boolean shouldDisplayMoreApps(String location) {
        return false;
    }

    public void didCacheMoreApps() {
    }

    public void didCacheMoreApps(String location) {
    }

    public void didFailToLoadMoreApps() {
    }

    public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
    }

    public void didFailToLoadMoreApps(CBError.CBImpressionError error) {
    }

    public void didShowMoreApps() {
    }

    public void didDisplayMoreApps(String location) {
    }

    public void didClickMoreApps() {
    }

    public void didClickMoreApps(String location) {
    }

    public void didCloseMoreApps() {
    }

    public void didCloseMoreApps(String location) {
    }

    public void didDismissMoreApps() {
    }

    public void didDismissMoreApps(String location) {
    }

    public void didFailToLoadUrl(String location) {
    }

    /**
     * Interstitials may load even during the app's first session.
     */
    public boolean shouldRequestInterstitialsInFirstSession() {
        return true;
    }

    /**
     * Every cached interstitial is allowed to display.
     */
    public boolean shouldDisplayInterstitial(String location) {
        return true;
    }

    public void didFailToRecordClick(String s, CBError.CBClickError cbClickError) {
    }

    public void didCacheInPlay(String s) {
    }

    public void didFailToLoadInPlay(String s, CBError.CBImpressionError cbImpressionError) {
    }

    /**
     * Rewarded video is declined; its event callbacks below do nothing.
     */
    public boolean shouldDisplayRewardedVideo(String s) {
        return false;
    }

    public void willDisplayVideo(String s) {
    }

    public void didCacheRewardedVideo(String s) {
    }

    public void didFailToLoadRewardedVideo(String s, CBError.CBImpressionError cbImpressionError) {
    }

    public void didDisplayRewardedVideo(String s) {
    }

    public void didCompleteRewardedVideo(String s, int i) {
    }

    public void didClickRewardedVideo(String s) {
    }

    public void didDismissRewardedVideo(String s) {
    }

    public void didCloseRewardedVideo(String s) {
    }

    /**
     * Clicks are never paused for age-gate confirmation.
     */
    public boolean shouldPauseClickForConfirmation(Chartboost.CBAgeGateConfirmation cbAgeGateConfirmation) {
        return false;
    }

    public void didPauseClickForConfirmation() {
    }
}
