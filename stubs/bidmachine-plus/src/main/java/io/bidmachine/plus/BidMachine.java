// Stand-in for the BidMachine Plus SDK (not the real library): an instance of the SDK for one app key. Initialising
// always succeeds. No connection is opened.
package io.bidmachine.plus;

import android.content.Context;

public final class BidMachine {
    private final String appKey;
    private final Regulations regulations = new Regulations();
    private boolean initialized;

    private BidMachine(String appKey) {
        this.appKey = appKey;
    }

    public interface InitializationCallback {
        void onInitialized(InitializationStatus status, BidMachineError error);
    }

    public static BidMachine instance(Context context, String appKey) {
        return new BidMachine(appKey);
    }

    public static String getSdkVersion() {
        return "0.1.1-stand-in";
    }

    public String getAppKey() {
        return appKey;
    }

    public Regulations getRegulations() {
        return regulations;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initialize(InitializationConfig config, InitializationCallback callback) {
        initialized = true;
        callback.onInitialized(InitializationStatus.Initialized, null);
    }
}
