// Stand-in for the Meta Audience Network SDK (not the real SDK): its version.
package com.facebook.ads;

public final class BuildConfig {
    public static final String VERSION_NAME = "6.16.0";

    private BuildConfig() {
    }
}
