/*
 * Looks up the Google advertising ID off the main thread and stores it, together with a tracking
 * flag, in the app's default shared preferences. The work starts from AdvertisingIdLoader, which
 * supplies the context. Nothing is returned to the caller: other code reads the stored keys.
 */
package com.appodeal.ads;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

class AdvertisingIdTask extends AsyncTask<Void, Void, Void> {
    final AdvertisingIdLoader loader;

    AdvertisingIdTask(AdvertisingIdLoader loader) {
        super();
        this.loader = loader;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            try {
                // Passing false loads the class without running its static initialisers, so this
                // only checks that Google Play Services is linked and returns early if it is not.
                Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient", false, loader.context.getClass().getClassLoader());
            } catch (ClassNotFoundException e) {
                Appodeal.log("ERROR: Google Play Services Library not Found");
                return null;
            }

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(loader.context).edit();
            // This call blocks, which is why it runs in doInBackground and not on the UI thread.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(loader.context);
            // When no info comes back, the editor is dropped without apply, so any values saved
            // earlier stay as they were.
            if (adInfo == null) return null;
            editor.putString("advertisingId", adInfo.getId());
            // The flag is inverted: "0" means the user limited ad tracking, and "1" means tracking
            // is allowed.
            editor.putString("advertisingTracking", adInfo.isLimitAdTrackingEnabled() ? "0" : "1");
            editor.apply();
        } catch (Exception ex) {
            Appodeal.logException(ex);
        }

        return null;
    }
}
