/*
 * Runnable that AdActivity posts to the UI thread, so the chosen network builds the ad screen
 * inside that activity.
 */
package com.appodeal.ads;

class ActivityStarter implements Runnable {
    final AdActivity activity;

    ActivityStarter(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.network.onActivityCreated(this.activity);
    }
}
