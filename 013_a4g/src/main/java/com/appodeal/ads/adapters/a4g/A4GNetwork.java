/*
 * Defines an ad network that keeps all of AdmobNetwork's behaviour, plus a builder that reports
 * the name "a4g" and adapter version "0" and builds this network.
 */
package com.appodeal.ads.adapters.a4g;

import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.adapters.admob.AdmobNetwork;
import com.appodeal.ads.adapters.admob.unified.UnifiedAdmobNetwork;

public class A4GNetwork extends AdmobNetwork {

    public A4GNetwork(AdNetworkBuilder builder){
        super(builder);
    }

    public static class builder extends UnifiedAdmobNetwork.builder {
        public String getName() {
            return "a4g";
        }

        public String getAdapterVersion() {
            return "0";
        }

        /**
         * Returns an A4GNetwork in place of the inherited builder's network, passing this builder
         * to the AdmobNetwork constructor.
         */
        @Override
        public A4GNetwork build() {
            return new A4GNetwork(this);
        }
    }
}
