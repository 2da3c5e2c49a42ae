/*
 * Fires the tracking URLs of one ad response. A loader creates it with the response and the
 * segment id. Fill, impression, click and finish each fire the matching URL, and if that request
 * reports failure they fire the error URL with codes 1004, 1001, 1002 and 1003 respectively.
 * Before any URL is fired, its segment, placement and error code macros are replaced with the
 * current values.
 */
package com.meldezo.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meldezo.sdk.utils.HttpTools;

class EventTracker {
    private final Response response;
    private long segmentId;
    /**
     * Stays at -1 until onImpression runs, so errors reported before an impression carry -1 as the
     * placement.
     */
    private int placementId = -1;

    EventTracker(Response response, long segmentId) {
        this.response = response;
        this.segmentId = segmentId;
    }

    void onFill() {
        trackEvent(response.getFillUrl(), new HttpTools.TrackingListener() {
            @Override
            public void onComplete(boolean success) {
                if (!success) {
                    onError("1004");
                }
            }
        });
    }

    void onImpression(int placementId) {
        this.placementId = placementId;
        trackEvent(response.getImpressionUrl(), new HttpTools.TrackingListener() {
            @Override
            public void onComplete(boolean success) {
                if (!success) {
                    onError("1001");
                }
            }
        });
    }

    void onClick() {
        trackEvent(response.getClickUrl(), new HttpTools.TrackingListener() {
            @Override
            public void onComplete(boolean success) {
                if (!success) {
                    onError("1002");
                }
            }
        });
    }

    void onFinish() {
        trackEvent(response.getFinishUrl(), new HttpTools.TrackingListener() {
            @Override
            public void onComplete(boolean success) {
                if (!success) {
                    onError("1003");
                }
            }
        });
    }

    void onError(String errorCode) {
        // Nothing is sent when the response has no error URL or the code is empty. Error requests
        // pass no listener, so a failed error report never triggers another error report.
        if (TextUtils.isEmpty(response.getErrorUrl()) || TextUtils.isEmpty(errorCode)) {
            return;
        }

        trackEvent(response.getErrorUrl(), segmentId, placementId, errorCode, null);
    }

    private void trackEvent(String url, HttpTools.TrackingListener fireUrlConnectionListener) {
        // Non-error events pass an empty error code, so an %%ERRORCODE%% macro in their URLs
        // becomes empty.
        trackEvent(url, segmentId, placementId, "", fireUrlConnectionListener);
    }

    private void trackEvent(
            String url,
            long segmentId,
            int placementId,
            @NonNull String errorCode,
            @Nullable HttpTools.TrackingListener listener
    ) {
        HttpTools.fireUrl(replaceMacros(url, segmentId, placementId, errorCode), listener);
    }

    String getWinnerIdFromResponse() {
        return response.getWinnerId();
    }

    String getDisplayManagerNameFromResponse() {
        return response.getDisplayManagerName();
    }

    String getDemandSourceFromResponse() {
        return response.getDemandSource();
    }

    double getPriceFromResponse() {
        return response.getPrice();
    }

    @Nullable
    private String replaceMacros(@Nullable String url, long segmentId, int placementId, @NonNull String errorCode) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        url = url.replace("%%SEGMENT%%", String.valueOf(segmentId))
                .replace("%25%25SEGMENT%25%25", String.valueOf(segmentId))
                .replace("%%PLACEMENT%%", String.valueOf(placementId))
                .replace("%25%25PLACEMENT%25%25", String.valueOf(placementId))
                .replace("%%ERRORCODE%%", errorCode)
                .replace("%25%25ERRORCODE%25%25", errorCode);

        return url;
    }

}
