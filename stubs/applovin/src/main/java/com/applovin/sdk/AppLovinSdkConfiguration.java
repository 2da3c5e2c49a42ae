// Stand-in for the AppLovin SDK's configuration (not the real SDK): the stand-in's user is in "US".
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    public String getCountryCode() {
        return "US";
    }
}
