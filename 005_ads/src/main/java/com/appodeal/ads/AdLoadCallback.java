/*
 * Callback contract for a load that yields an HTML string or fails.
 */
package com.appodeal.ads;

interface AdLoadCallback {
    void onLoaded(String html);

    void onFailed();
}
