package com.appodeal.ads.utils.app;

/** Whether the app's activity in front was resumed or paused. */
public enum AppState {
    Resumed,
    Paused
}
