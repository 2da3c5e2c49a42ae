package com.appodeal.ads;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.appodeal.ads.utils.Log;

final class SdkUtils {
    /** An app updated over an earlier install: its last update is later than its first install. */
    static boolean isExistingInstall(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.lastUpdateTime > info.firstInstallTime;
        } catch (Exception e) {
            Log.log(e);
            return false;
        }
    }
}
