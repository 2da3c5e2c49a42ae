// Stand-in for the StartApp SDK's video listener (former package; not the real SDK).
package com.startapp.android.publish.adsCommon;

public interface VideoListener {
    void onVideoCompleted();
}
