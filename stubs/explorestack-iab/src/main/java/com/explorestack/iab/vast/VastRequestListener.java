// Stand-in for com.explorestack.iab.vast.VastRequestListener (IAB VAST/MRAID renderer): the load of a
// VAST request.
package com.explorestack.iab.vast;

import com.explorestack.iab.IabError;

public interface VastRequestListener {
    void onVastLoaded(VastRequest request);

    void onVastLoadFailed(VastRequest request, IabError error);
}
