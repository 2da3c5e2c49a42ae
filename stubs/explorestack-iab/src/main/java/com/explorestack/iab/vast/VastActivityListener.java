// Stand-in for com.explorestack.iab.vast.VastActivityListener (IAB VAST/MRAID renderer): the display
// of a VAST video.
package com.explorestack.iab.vast;

import com.explorestack.iab.IabError;
import com.explorestack.iab.utils.IabClickCallback;
import com.explorestack.iab.vast.activity.VastActivity;

public interface VastActivityListener {
    void onVastShown(VastActivity activity, VastRequest request);

    void onVastShowFailed(VastRequest request, IabError error);

    void onVastClick(VastActivity activity, VastRequest request, IabClickCallback callback, String clickThroughUrl);

    void onVastComplete(VastActivity activity, VastRequest request);

    void onVastDismiss(VastActivity activity, VastRequest request, boolean finished);
}
