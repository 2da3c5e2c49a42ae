/*
 * Ad network backed by the Chartboost SDK, used as one lazily created singleton. load reads the
 * app id and signature from the manager's current ad JSON, makes impressions use activities,
 * registers a ChartboostListener, starts the session once per process and caches an interstitial.
 * The listener then reports the outcome to the dispatcher. show asks Chartboost to display the
 * cached interstitial.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

import com.chartboost.sdk.CBPreferences;
import com.chartboost.sdk.Chartboost;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;

class ChartboostNetwork extends AdNetwork {
    private static ChartboostNetwork instance = null;
    /**
     * Static, so startSession runs only once per process across all loads.
     */
    private static boolean sessionStarted = false;

    private ChartboostNetwork() {
    }

    static ChartboostNetwork getInstance() {
        if (instance == null) {
            instance = new ChartboostNetwork();
        }
        return instance;
    }

    @Override
    String getName() {
        return "chartboost";
    }

    @Override
    String[] getRequiredClasses() {
        return new String[] { "com.chartboost.sdk.CBImpressionActivity" };
    }

    @Override
    boolean isAvailable(Context context) {
        try {
            // Looks up the class without initializing it, through the caller's class loader; false
            // means the SDK is not packaged with the app.
            Class.forName("com.chartboost.sdk.Chartboost", false, context.getClass().getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    void load(Activity activity, AdRequestManager manager) {
        // Reports failure through the dispatcher and stops before any Chartboost call when the SDK
        // is absent.
        if (!this.isAvailable(activity)) {
            manager.dispatcher.notifyAdFailedToLoad(this);
            return;
        }
        try {
            // A missing key throws JSONException, which is handled at the end as a failed load.
            String appId = manager.currentAd.getString("chartboost_id");
            String appSignature = manager.currentAd.getString("chartboost_signature");
            try {
                // Probes for CBPreferences; when it is absent the same setting is applied by
                // reflection instead.
                Class.forName("com.chartboost.sdk.CBPreferences");
                CBPreferences.getInstance().setImpressionsUseActivities(true);
            } catch (ClassNotFoundException e) {
                // Older SDKs expose the setting on Chartboost itself
                Chartboost chartboost = Chartboost.sharedChartboost();
                try {
                    // getDeclaredMethod finds only methods declared on the runtime class itself;
                    // each reflection failure is logged and loading continues without the setting.
                    Method method = chartboost.getClass().getDeclaredMethod("setImpressionsUseActivities", boolean.class);
                    method.invoke(chartboost, true);
                } catch (NoSuchMethodException e1) {
                    Appodeal.logException(e1);
                } catch (InvocationTargetException e1) {
                    Appodeal.logException(e1);
                } catch (IllegalAccessException e1) {
                    Appodeal.logException(e1);
                }
            }
            // A new ChartboostListener is registered on each load, before caching is requested.
            Chartboost.sharedChartboost().onCreate(activity, appId, appSignature, new ChartboostListener());
            Chartboost.sharedChartboost().onStart(activity);
            if (!sessionStarted) {
                Chartboost.sharedChartboost().startSession();
                sessionStarted = true;
            }
            // The result arrives later through ChartboostListener, as didCacheInterstitial or a
            // didFailToLoadInterstitial call.
            Chartboost.sharedChartboost().cacheInterstitial();
        } catch (JSONException e) {
            Appodeal.logException(e);
            manager.dispatcher.notifyAdFailedToLoad(this);
            return;
        }
    }

    @Override
    void show(Activity activity, AdRequestManager manager) {
        // Displays whatever interstitial Chartboost holds; nothing here checks that one was
        // cached.
        Chartboost.sharedChartboost().showInterstitial();
    }
}
