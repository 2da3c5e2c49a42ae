// Stand-in for the Amazon publisher services (DTB) SDK (not the real library): a bid request's answer.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError error);

    void onSuccess(DTBAdResponse response);
}
