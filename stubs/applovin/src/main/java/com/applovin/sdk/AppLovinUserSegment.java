// Stand-in for the AppLovin SDK's user segment (not the real SDK).
package com.applovin.sdk;

public class AppLovinUserSegment {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
