// Stand-in for the Amazon publisher services (DTB) SDK (not the real library): a bid request. It opens
// no connection; it answers on the main looper: no fill where the slot uuid is empty or starts with
// "invalid", else a bid.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public class DTBAdRequest {
    private DTBAdSize size;

    /** The stand-in bids for the first size. */
    public void setSizes(DTBAdSize... sizes) {
        size = sizes.length > 0 ? sizes[0] : null;
    }

    public void loadAd(DTBAdCallback callback) {
        DTBAdSize requested = size;
        new Handler(Looper.getMainLooper()).post(() -> {
            String uuid = requested == null ? null : requested.getSlotUUID();
            if (uuid == null || uuid.isEmpty() || uuid.startsWith("invalid")) {
                callback.onFailure(new AdError(AdError.ErrorCode.NO_FILL, "No bid for slot " + uuid));
            } else {
                callback.onSuccess(new DTBAdResponse(requested));
            }
        });
    }
}
