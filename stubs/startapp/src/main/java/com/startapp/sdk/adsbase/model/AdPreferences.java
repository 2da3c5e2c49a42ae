// Stand-in for the StartApp SDK's ad request preferences (not the real SDK): it keeps what it is
// given, but the minimum CPM.
package com.startapp.sdk.adsbase.model;

import com.startapp.sdk.adsbase.SDKAdPreferences;

public class AdPreferences {
    private boolean testMode;
    private Integer age;
    private SDKAdPreferences.Gender gender;
    private Double latitude;
    private Double longitude;

    public AdPreferences setTestMode(boolean testMode) {
        this.testMode = testMode;
        return this;
    }

    public AdPreferences setMinCpm(double minCpm) {
        return this;
    }

    public AdPreferences setAge(int age) {
        this.age = age;
        return this;
    }

    public AdPreferences setGender(SDKAdPreferences.Gender gender) {
        this.gender = gender;
        return this;
    }

    public AdPreferences setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public AdPreferences setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public SDKAdPreferences.Gender getGender() {
        return gender;
    }
}
