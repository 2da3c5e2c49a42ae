/*
 * Closes the ad activity by handing the click to AdActivityHelper.close.
 */
package com.appodeal.ads;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final AdActivity activity;
    final AdNetwork ad;

    CloseClickListener(AdActivity activity, AdNetwork ad) {
        this.activity = activity;
        this.ad = ad;
    }

    @Override
    public void onClick(View view) {
        AdActivityHelper.close(activity, ad);
    }
}
