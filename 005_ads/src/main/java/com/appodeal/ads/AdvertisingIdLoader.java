package com.appodeal.ads;

import android.content.Context;

/**
 * Creating an instance at once starts a background task that reads this context to fetch the
 * advertising ID.
 */
class AdvertisingIdLoader {
    final Context context;
    private final AdvertisingIdTask task;

    AdvertisingIdLoader(Context context) {
        this.context = context;
        task = new AdvertisingIdTask(this);
        task.execute();
    }
}
