/*
 * Reuses the AdMob network adapter unchanged, only changing its builder so it reports the name
 * "a4g" and this module's version and builds this subclass.
 */
package com.appodeal.ads.adapters.a4g;

import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.adapters.admob.AdmobNetwork;

public class A4GNetwork extends AdmobNetwork {

    public A4GNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    public static class builder extends AdmobNetwork.builder {
        public String getName() {
            return "a4g";
        }

        public String getAdapterVersion() {
            // Comes from the generated build constants, so with this build it returns "6".
            return BuildConfig.VERSION_NAME;
        }

        @Override
        public AdmobNetwork build() {
            return new A4GNetwork(this);
        }
    }
}
