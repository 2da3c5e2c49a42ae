/*
 * Defines an ad network named "a4g" that inherits all of its behavior from the AdMob network. Its
 * nested builder supplies the network's name and adapter version, and constructs the network.
 */
package com.appodeal.ads.adapters.a4g;

import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.adapters.admob.AdmobNetwork;
import com.appodeal.ads.adapters.admob.unified.UnifiedAdmobNetwork;

public class A4GNetwork extends AdmobNetwork {


    public A4GNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    public static class builder extends UnifiedAdmobNetwork.builder {

        @Override
        public String getName() {
            return "a4g";
        }

        @Override
        public String getAdapterVersion() {
            // The adapter version is read from the generated build constant rather than written
            // out here.
            return BuildConfig.VERSION_NAME;
        }

        @Override
        public A4GNetwork build() {
            return new A4GNetwork(this);
        }
    }
}
