// Stand-in for the Inneractive SDK's banner controller (not the real SDK): binding a ready spot puts a
// clickable ad view in the container and reports the impression; a click on that view reports clicked.
package com.fyber.inneractive.sdk.external;

import android.view.View;
import android.view.ViewGroup;

public class InneractiveAdViewUnitController extends InneractiveUnitController<InneractiveAdViewEventsListener> {
    public void bindView(ViewGroup container) {
        InneractiveAdSpot spot = getAdSpot();
        View ad = new View(container.getContext());
        ad.setOnClickListener(v -> {
            if (getEventsListener() != null) getEventsListener().onAdClicked(spot);
        });
        container.removeAllViews();
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (getEventsListener() != null) getEventsListener().onAdImpression(spot);
    }
}
