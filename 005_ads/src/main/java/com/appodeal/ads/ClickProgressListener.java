/*
 * Handles a tap on an ad shown by AdActivityHelper. It reports the click to the dispatcher, opens
 * the placement string as a URL when there is one, and then shows a spinner over the ad while the
 * link opens.
 */
package com.appodeal.ads;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

final class ClickProgressListener implements View.OnClickListener {
    final AdNetwork ad;
    final String placement;
    final AdActivity activity;

    ClickProgressListener(AdNetwork ad, String placement, AdActivity activity) {
        this.ad = ad;
        this.placement = placement;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Reporting happens only when the manager and dispatcher exist; the URL and spinner steps
        // run either way.
        if (Appodeal.getManager() != null && Appodeal.getManager().dispatcher != null) {
            Appodeal.getManager().dispatcher.handleAdClick(ad, ad.createCallbacks());
        }
        if (placement != null) {
            AdUtils.openUrl(activity, placement);
        }

        // Each tap adds another indeterminate spinner, centred in the activity's layout, and the
        // activity's progressBar field points to the newest one.
        activity.progressBar = new ProgressBar(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        activity.progressBar.setLayoutParams(params);
        activity.progressBar.setIndeterminate(true);

        activity.layout.addView(activity.progressBar);
    }
}
