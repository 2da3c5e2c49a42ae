/*
 * Defines an "a4g" ad network that keeps AdmobNetwork's behaviour as is, with a builder that
 * inherits the unified Admob builder and replaces only the name, adapter version and built type.
 */
package com.appodeal.ads.adapters.a4g;

import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.adapters.admob.AdmobNetwork;
import com.appodeal.ads.adapters.admob.unified.UnifiedAdmobNetwork;

public class A4GNetwork extends AdmobNetwork {

    public A4GNetwork(AdNetworkBuilder adNetworkBuilder) {

        super(adNetworkBuilder);

    }

    public static class builder extends UnifiedAdmobNetwork.builder {
        public String getName() {
            return "a4g";
        }

        public String getAdapterVersion() {
            return "1";
        }

        /**
         * Builds the A4GNetwork subclass from this builder, so the result carries the "a4g" name.
         */
        @Override
        public A4GNetwork build() {
            return new A4GNetwork(this);
        }
    }
}
