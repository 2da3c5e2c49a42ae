/*
 * Declares the contract for one ad result: a settable name, JSON payload, precache flag and eCPM,
 * plus a read-only source, expiry time, load and visibility state, and an optional session id.
 */
package com.appodeal.ads;

import android.support.annotation.Nullable;

import org.json.JSONObject;

public interface AdData {

    void setName(String value);

    String getName();

    JSONObject getJsonData();

    void setPrecache(boolean precache);

    boolean isPrecache();

    String getSource();

    void setEcpm(double ecpm);

    double getEcpm();

    long getExpTime();

    int setRank(boolean value);

    boolean isLoaded();

    boolean isVisible();

    void setJsonData(JSONObject jsonData);

    @Nullable
    String getSessionId();
}
