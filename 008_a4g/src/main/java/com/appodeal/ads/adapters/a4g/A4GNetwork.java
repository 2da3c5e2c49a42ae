/*
 * Defines a network named "a4g" that reuses the AdMob network classes: its nested builder passes
 * that name to the AdMob builder, takes its adapter version from the build config, and builds an
 * A4GNetwork.
 */
package com.appodeal.ads.adapters.a4g;

import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.adapters.admob.AdmobNetwork;
import com.appodeal.ads.adapters.admob.AdmobNetworkBuilder;

public class A4GNetwork extends AdmobNetwork {

    public A4GNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    public static class builder extends AdmobNetworkBuilder {

        public builder() {
            // The same "a4g" string is also returned by getName, so change both together.
            super("a4g");
        }

        @Override
        public String getName() {
            return "a4g";
        }

        public String getAdapterVersion() {
            return BuildConfig.VERSION_NAME;
        }

        @Override
        public AdmobNetwork build() {
            return new A4GNetwork(this);
        }
    }
}
