// Stand-in for the MoPub SDK's personal-info manager (not the real SDK): it keeps whether GDPR applies
// and the consent. The dialog is due while GDPR applies and consent is unknown; the stand-in's dialog
// loads at once and, shown, answers "no" and closes.
package com.mopub.common.privacy;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class PersonalInfoManager {
    private final List<ConsentStatusChangeListener> listeners = new ArrayList<>();
    private ConsentStatus status = ConsentStatus.UNKNOWN;
    private Boolean gdprApplies;
    private boolean dialogLoaded;

    public void forceGdprApplies() {
        gdprApplies = true;
    }

    public ConsentStatus getPersonalInfoConsentStatus() {
        return status;
    }

    public boolean shouldShowConsentDialog() {
        return Boolean.TRUE.equals(gdprApplies) && status == ConsentStatus.UNKNOWN;
    }

    public void grantConsent() {
        setStatus(ConsentStatus.EXPLICIT_YES);
    }

    public void revokeConsent() {
        setStatus(ConsentStatus.EXPLICIT_NO);
    }

    public void loadConsentDialog(ConsentDialogListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            dialogLoaded = true;
            listener.onConsentDialogLoaded();
        });
    }

    public boolean showConsentDialog() {
        if (!dialogLoaded) return false;
        dialogLoaded = false;
        new Handler(Looper.getMainLooper()).post(this::revokeConsent);
        return true;
    }

    public void subscribeConsentStatusChangeListener(ConsentStatusChangeListener listener) {
        listeners.add(listener);
    }

    public void unsubscribeConsentStatusChangeListener(ConsentStatusChangeListener listener) {
        listeners.remove(listener);
    }

    private void setStatus(ConsentStatus newStatus) {
        ConsentStatus old = status;
        status = newStatus;
        for (ConsentStatusChangeListener listener : new ArrayList<>(listeners)) {
            listener.onConsentStateChange(old, newStatus, newStatus == ConsentStatus.EXPLICIT_YES);
        }
    }
}
