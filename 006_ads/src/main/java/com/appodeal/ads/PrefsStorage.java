/*
 * Wraps the SDK's private "appodeal" preferences in one process-wide instance. Per campaign id it
 * keeps a frequency JSON under "freq_" plus the id, and a last click time under "click_" plus the
 * id.
 */
package com.appodeal.ads;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

/** The SDK's preferences: session figures and campaign frequency data. */
public final class PrefsStorage {
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile PrefsStorage instance;
    private final SharedPreferences preferences;

    private PrefsStorage(Context context) {
        preferences = context.getSharedPreferences("appodeal", Context.MODE_PRIVATE);
    }

    public static PrefsStorage getInstance(Context context) {
        if (instance == null) {
            synchronized (PrefsStorage.class) {
                if (instance == null) {
                    // The application context is kept, so later callers' contexts are ignored and
                    // no activity is held.
                    instance = new PrefsStorage(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    SharedPreferences getPreferences() {
        return preferences;
    }

    SharedPreferences.Editor getEditor() {
        return preferences.edit();
    }

    public void saveCampaignFrequency(String campaignId, String json) {
        // apply() updates memory at once and writes to disk in the background.
        preferences.edit().putString("freq_" + campaignId, json).apply();
    }

    @Nullable
    public String getCampaignFrequency(String campaignId) {
        return preferences.getString("freq_" + campaignId, null);
    }

    public void saveCampaignClick(String campaignId, long timeMs) {
        preferences.edit().putLong("click_" + campaignId, timeMs).apply();
    }

    /** -1 when no click was saved. */
    public long getCampaignClick(String campaignId) {
        return preferences.getLong("click_" + campaignId, -1L);
    }
}
