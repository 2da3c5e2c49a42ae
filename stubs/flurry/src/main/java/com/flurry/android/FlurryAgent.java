// Stand-in for the Flurry SDK's agent (not the real SDK): it opens no connection. A built agent keeps
// its API key and listener; starting the session marks it active and reports it started (posted on
// the main looper). Ads read the API key when they fetch.
package com.flurry.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FlurryAgent {
    private static String apiKey;
    private static FlurryAgentListener listener;
    private static boolean sessionActive;
    private static FlurryConsent consent;
    private static final Map<String, String> origins = new LinkedHashMap<>();

    public static class Builder {
        private FlurryAgentListener listener;
        private FlurryConsent consent;

        public Builder withListener(FlurryAgentListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withLogEnabled(boolean enabled) {
            return this;
        }

        public Builder withLogLevel(int level) {
            return this;
        }

        public Builder withConsent(FlurryConsent consent) {
            this.consent = consent;
            return this;
        }

        public void build(Context context, String apiKey) {
            FlurryAgent.apiKey = apiKey;
            FlurryAgent.listener = listener;
            if (consent != null) FlurryAgent.consent = consent;
        }
    }

    public static String getReleaseVersion() {
        return "Flurry_Android_11.6.0";
    }

    public static boolean isSessionActive() {
        return sessionActive;
    }

    public static void onStartSession(Context context) {
        sessionActive = true;
        FlurryAgentListener started = listener;
        if (started != null) new Handler(Looper.getMainLooper()).post(started::onSessionStarted);
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static boolean updateFlurryConsent(FlurryConsent consent) {
        FlurryAgent.consent = consent;
        return true;
    }

    public static FlurryConsent getFlurryConsent() {
        return consent;
    }

    public static void addOrigin(String originName, String originVersion) {
        origins.put(originName, originVersion);
    }

    public static void setReportLocation(boolean reportLocation) {
    }

    public static void setGender(byte gender) {
    }

    public static void setAge(int age) {
    }
}
