// Stand-in for the Amazon mobile ads SDK (not the real library): the SDK's version, read by reflection.
package com.amazon.device.ads;

final class Version {
    private static final String buildVersion = "amznAdSDK-android-5.9.0-stand-in";

    private Version() {
    }
}
