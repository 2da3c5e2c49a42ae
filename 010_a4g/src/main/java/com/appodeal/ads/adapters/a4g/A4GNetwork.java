/*
 * Defines an ad network called "a4g" that inherits all AdMob network behavior; its nested builder
 * overrides only the reported name and adapter version, and what build() constructs.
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
            return BuildConfig.VERSION_NAME;
        }

        @Override
        public AdmobNetwork build() {
            // Declared as AdmobNetwork, but it creates the a4g subclass.
            return new A4GNetwork(this);
        }
    }

}
