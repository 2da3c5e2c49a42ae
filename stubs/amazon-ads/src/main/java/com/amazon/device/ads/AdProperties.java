// Stand-in for the Amazon mobile ads SDK (not the real library): what is known of a loaded ad.
package com.amazon.device.ads;

public final class AdProperties {
    AdProperties() {
    }
}
