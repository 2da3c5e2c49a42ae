// Stand-in for the MoPub SDK's entry point (not the real SDK): it opens no connection. Initialising
// answers finished (posted on the main looper) and creates the personal-info manager.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {
    public static final String SDK_VERSION = "5.18.0";

    private static PersonalInfoManager personalInfoManager;
    private static boolean initialized;

    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        if (personalInfoManager == null) personalInfoManager = new PersonalInfoManager();
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (listener != null) listener.onInitializationFinished();
        });
    }

    public static boolean isSdkInitialized() {
        return initialized;
    }

    /** Null before initializeSdk. */
    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }
}
