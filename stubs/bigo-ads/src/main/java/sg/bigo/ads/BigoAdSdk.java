// Stand-in for the Bigo Ads SDK (not the real library): the SDK's start. Initialising always succeeds.
package sg.bigo.ads;

import android.content.Context;

import sg.bigo.ads.api.AdConfig;

public final class BigoAdSdk {
    private static Context context;

    private BigoAdSdk() {
    }

    public interface InitListener {
        void onInitialized();
    }

    public static void initialize(Context context, AdConfig config, InitListener listener) {
        BigoAdSdk.context = context.getApplicationContext();
        if (listener != null) listener.onInitialized();
    }

    public static boolean isInitialized() {
        return context != null;
    }

    /** The stand-in's own: the app's context, once initialised. */
    public static Context context() {
        return context;
    }

    public static String getSDKVersionName() {
        return "5.0.0-stand-in";
    }
}
