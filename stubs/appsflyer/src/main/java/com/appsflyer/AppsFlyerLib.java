// Stand-in for the AppsFlyer SDK (not the real library). It opens no connection: start() gives
// the conversion data of an organic install, and a purchase validation answers not valid unless
// a test has called setPurchasesValid(true). Answers come on a background thread.
package com.appsflyer;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private static volatile boolean purchasesValid = false;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private AppsFlyerInAppPurchaseValidatorListener validatorListener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /** Stand-in only: how the next purchase validations answer. */
    public static void setPurchasesValid(boolean valid) {
        purchasesValid = valid;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        this.conversionListener = conversionListener;
        return this;
    }

    public void start(Context context) {
        final AppsFlyerConversionListener listener = conversionListener;
        if (listener == null) {
            return;
        }
        executor.execute(() -> {
            if (devKey == null || devKey.isEmpty()) {
                listener.onConversionDataFail("no dev key");
                return;
            }
            Map<String, Object> data = new HashMap<>();
            data.put("af_status", "Organic");
            data.put("is_first_launch", true);
            data.put("install_time", String.valueOf(System.currentTimeMillis()));
            listener.onConversionDataSuccess(data);
        });
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
        validatorListener = listener;
    }

    /**
     * Every argument is ignored here; the answer depends only on the flag that setPurchasesValid
     * held when this call was made, whereas the AppsFlyer SDK checks the signed purchase data it
     * is given.
     */
    public void validateAndLogInAppPurchase(Context context, String publicKey, String signature, String purchaseData,
                                            String price, String currency, Map<String, String> additionalParameters) {
        final AppsFlyerInAppPurchaseValidatorListener listener = validatorListener;
        final boolean valid = purchasesValid;
        if (listener == null) {
            return;
        }
        executor.execute(() -> {
            if (valid) {
                listener.onValidateInApp();
            } else {
                listener.onValidateInAppFailure("purchase not valid");
            }
        });
    }
}
