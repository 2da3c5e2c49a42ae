// Stand-in for the MoPub SDK's consent status listener (not the real SDK).
package com.mopub.common.privacy;

public interface ConsentStatusChangeListener {
    void onConsentStateChange(ConsentStatus oldStatus, ConsentStatus newStatus, boolean canCollectPersonalInformation);
}
