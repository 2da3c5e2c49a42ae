/*
 * Marker type for requests that MetaInitializer queues until the SDK reports its init result.
 */
package com.appodeal.ads.adapters.meta;

public interface PendingRequest {
}
