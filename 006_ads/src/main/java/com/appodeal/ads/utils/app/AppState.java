package com.appodeal.ads.utils.app;

/** Whether the app's activity in front was resumed or paused, or the configuration changed. */
public enum AppState {
    Resumed,
    Paused,
    ConfChanged
}
