/*
 * Defines an "a4g" ad network that inherits all AdMob network behaviour; its builder supplies that
 * name and the adapter's build version, and builds the subclass.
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
            // The return type stays AdmobNetwork to match the overridden method, while the
            // instance built is the A4G subclass.
            return new A4GNetwork(this);
        }
    }
}
