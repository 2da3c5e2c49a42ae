/*
 * Read-only contract through which services query facts about the app, the SDK and the session.
 * Several getters come in a form that takes a Context and a form that needs none. The installer,
 * the framework name and version, the plugin version and the last resumed activity name are
 * nullable, so callers must handle null.
 */
package com.appodeal.ads.modules.common.internal.data;

import android.content.Context;

import androidx.annotation.Nullable;

/** What services may read about the app and the SDK's session. */
public interface ApplicationData {
    @Nullable
    String getInstaller(Context context);

    boolean isSideLoaded(Context context);

    String getSdkKey(Context context);

    String getSdkKey();

    String getPackageName(Context context);

    String getVersionName(Context context);

    int getVersionCode(Context context);

    String getTargetSdkVersion(Context context);

    String getSdkVersion();

    @Nullable
    String getFrameworkName();

    @Nullable
    String getFrameworkVersion();

    @Nullable
    String getPluginVersion();

    long getSegmentId();

    String getSessionUuid();

    long getUptime();

    long getUptimeMono();

    String getAppName();

    long getStartAppTime();

    String getBuildVersion();

    boolean isAppodealInitialized();

    boolean isAppodealInitializing();

    @Nullable
    String getLastResumedActivityName();
}
