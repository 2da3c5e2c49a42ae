// Stand-in for the AppLovin MAX SDK's adapter base class (not the real SDK): logging, the reward the
// host configures from the server parameters ("amount", "currency", "always_reward_user") and the
// adaptive banner helpers, read from local extras ("adaptive_banner_type" = "inline",
// "inline_adaptive_banner_max_height", "adaptive_banner_width"; else the screen width).
package com.applovin.mediation.adapters;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.applovin.impl.sdk.utils.BundleUtils;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.parameters.MaxAdapterParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;

public abstract class MediationAdapterBase implements MaxAdapter {
    private final AppLovinSdk sdk;
    private final String tag = getClass().getSimpleName();
    private volatile MaxReward reward = new MaxReward("", 0);
    private volatile boolean alwaysRewardUser;

    protected MediationAdapterBase(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public Context getApplicationContext() {
        return sdk.getApplicationContext();
    }

    public void log(String message) {
        Log.i(tag, message);
    }

    public void e(String message) {
        Log.e(tag, message);
    }

    /** Names the host SDK to the network. */
    public String mediationTag() {
        return "applovin_" + AppLovinSdk.VERSION;
    }

    public void configureReward(MaxAdapterResponseParameters parameters) {
        Bundle serverParameters = parameters.getServerParameters();
        alwaysRewardUser = serverParameters.getBoolean("always_reward_user");
        reward = new MaxReward(BundleUtils.getString("currency", "", serverParameters), serverParameters.getInt("amount"));
    }

    public boolean shouldAlwaysRewardUser() {
        return alwaysRewardUser;
    }

    public MaxReward getReward() {
        return reward;
    }

    public boolean isAdaptiveAdViewFormat(MaxAdFormat adFormat, MaxAdapterParameters parameters) {
        return adFormat == MaxAdFormat.BANNER || adFormat == MaxAdFormat.LEADER
                || (adFormat == MaxAdFormat.MREC && isInlineAdaptiveAdView(parameters));
    }

    public boolean isInlineAdaptiveAdView(MaxAdapterParameters parameters) {
        return "inline".equals(parameters.getLocalExtraParameters().get("adaptive_banner_type"));
    }

    /** 0 where not set. */
    public int getInlineAdaptiveAdViewMaximumHeight(MaxAdapterParameters parameters) {
        Object height = parameters.getLocalExtraParameters().get("inline_adaptive_banner_max_height");
        return height instanceof Integer ? (Integer) height : 0;
    }

    /** In dp. */
    public int getAdaptiveAdViewWidth(MaxAdapterParameters parameters, Context context) {
        Object width = parameters.getLocalExtraParameters().get("adaptive_banner_width");
        if (width instanceof Integer) return (Integer) width;
        return Math.round(context.getResources().getDisplayMetrics().widthPixels
                / context.getResources().getDisplayMetrics().density);
    }
}
