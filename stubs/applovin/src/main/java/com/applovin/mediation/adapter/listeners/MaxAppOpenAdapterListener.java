// Stand-in for the AppLovin MAX SDK's app open adapter listener (not the real SDK).
package com.applovin.mediation.adapter.listeners;

import android.os.Bundle;

import com.applovin.mediation.adapter.MaxAdapterError;

public interface MaxAppOpenAdapterListener {
    void onAppOpenAdLoaded(Bundle extraInfo);

    void onAppOpenAdLoadFailed(MaxAdapterError error);

    void onAppOpenAdDisplayed();

    void onAppOpenAdDisplayFailed(MaxAdapterError error);

    void onAppOpenAdClicked();

    void onAppOpenAdHidden();
}
