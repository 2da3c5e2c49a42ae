/*
 * Click handler for the debug ad list. It closes the list activity without animation, then passes
 * the tapped row's position to the manager's processAdAt.
 */
package com.appodeal.ads;

import android.view.View;
import android.widget.AdapterView;

class DebugItemClickListener implements AdapterView.OnItemClickListener {
    final DebugNetwork network;
    final AdActivity activity;

    DebugItemClickListener(DebugNetwork network, AdActivity activity) {
        this.network = network;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Finishes first, with no exit animation, so the list is gone before the chosen ad is
        // processed.
        this.activity.finish();
        this.activity.overridePendingTransition(0, 0);
        Appodeal.getManager().processAdAt(position);
    }
}
