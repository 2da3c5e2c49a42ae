/*
 * Links the ClickTracker outcome to the IAB click callback. A successful track marks the click
 * handled, an error marks it failed, and the track listener is handed to the owning controller's
 * callback as an ad click.
 */
package com.appodeal.ads.adapters.iab.mraid.unified;

import androidx.annotation.Nullable;

import com.appodeal.ads.adapters.iab.utils.ClickTracker;
import com.explorestack.iab.utils.IabClickCallback;

public final class MraidClickHandler implements ClickTracker.TrackCallback {
    public final MraidAdController owner;
    public final IabClickCallback clickCallback;

    public MraidClickHandler(MraidAdController owner, IabClickCallback clickCallback) {
        this.owner = owner;
        this.clickCallback = clickCallback;
    }

    @Override
    public final void onSuccess() {
        clickCallback.clickHandled();
    }

    @Override
    public final void onError() {
        clickCallback.clickHandleError();
    }

    @Override
    public final void setTrackListener(@Nullable ClickTracker.ClickTrackListener clickTrackListener) {
        owner.callback.onAdClicked(clickTrackListener);
    }
}
