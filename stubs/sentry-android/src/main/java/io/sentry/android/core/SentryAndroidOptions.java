// Stand-in for Sentry's Android options (io.sentry:sentry-android-core), not the real library: the
// Android switches are kept and have no effect; everything else is the real SentryOptions.
package io.sentry.android.core;

import io.sentry.SentryOptions;

public class SentryAndroidOptions extends SentryOptions {
    /**
     * In this stub, anrEnabled and enableNdk start false, unlike the real sentry-android-core
     * options, where both default to true.
     */
    private boolean anrEnabled;
    private boolean anrReportInDebug;
    private boolean enableNdk;
    private boolean attachViewHierarchy;
    private boolean enableScopeSync;

    public boolean isAnrEnabled() {
        return anrEnabled;
    }

    public void setAnrEnabled(boolean anrEnabled) {
        this.anrEnabled = anrEnabled;
    }

    public boolean isAnrReportInDebug() {
        return anrReportInDebug;
    }

    public void setAnrReportInDebug(boolean anrReportInDebug) {
        this.anrReportInDebug = anrReportInDebug;
    }

    public boolean isEnableNdk() {
        return enableNdk;
    }

    public void setEnableNdk(boolean enableNdk) {
        this.enableNdk = enableNdk;
    }

    public boolean isAttachViewHierarchy() {
        return attachViewHierarchy;
    }

    public void setAttachViewHierarchy(boolean attachViewHierarchy) {
        this.attachViewHierarchy = attachViewHierarchy;
    }

    public boolean isEnableScopeSync() {
        return enableScopeSync;
    }

    public void setEnableScopeSync(boolean enableScopeSync) {
        this.enableScopeSync = enableScopeSync;
    }
}
