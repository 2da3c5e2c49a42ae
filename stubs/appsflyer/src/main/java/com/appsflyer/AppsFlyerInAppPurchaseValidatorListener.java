// Stand-in for the AppsFlyer SDK (not the real library): the purchase validation listener.
package com.appsflyer;

public interface AppsFlyerInAppPurchaseValidatorListener {
    void onValidateInApp();

    void onValidateInAppFailure(String error);
}
