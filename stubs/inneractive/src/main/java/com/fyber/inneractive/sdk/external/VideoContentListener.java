// Stand-in for the Inneractive SDK's video playback events (not the real SDK).
package com.fyber.inneractive.sdk.external;

public interface VideoContentListener {
    void onProgress(int totalDuration, int position);

    void onCompleted();

    void onPlayerError();
}
