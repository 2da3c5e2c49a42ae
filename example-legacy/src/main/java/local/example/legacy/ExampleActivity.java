/*
 * Starts the legacy SDK in onCreate with this activity as the callbacks and logs each callback
 * under TAG. onAdLoaded also logs whether an ad is loaded before it shows the banner.
 */
package local.example.legacy;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AppodealCallbacks;

/** The example app: initialises the legacy SDK with its app key and shows each banner once it has loaded. */
public class ExampleActivity extends Activity implements AppodealCallbacks {
    static final String APP_KEY = "example-app-key";
    /**
     * ExampleRun treats lines with this tag as the app's and stops once it counts enough messages
     * equal to onAdFailedToLoad, so this tag and that message must stay as they are.
     */
    static final String TAG = "ExampleApp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Appodeal.initialize(this, APP_KEY, this);
    }

    @Override
    public void onAdLoaded() {
        Log.i(TAG, "onAdLoaded (isLoaded: " + Appodeal.isLoaded() + "), showing it");
        Appodeal.showBanner(this);
    }

    @Override
    public void onAdFailedToLoad() {
        Log.i(TAG, "onAdFailedToLoad");
    }

    @Override
    public void onAdShown() {
        Log.i(TAG, "onAdShown");
    }

    @Override
    public void onAdClicked() {
        Log.i(TAG, "onAdClicked");
    }

    @Override
    public void onAdClosed() {
        Log.i(TAG, "onAdClosed");
    }
}
