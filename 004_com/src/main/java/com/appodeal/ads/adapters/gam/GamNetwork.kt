/*
 * Makes a network that reuses all AdmobNetwork behavior under a different key.
 */
package com.appodeal.ads.adapters.gam

import com.appodeal.ads.AdNetwork
import com.appodeal.ads.AdNetworkBuilder
import com.appodeal.ads.adapters.admob.AdmobNetwork
import com.appodeal.ads.adapters.admob.AdmobNetworkBuilder

class GamNetwork(builder: AdNetworkBuilder) :
    AdmobNetwork(builder) {

    /**
     * Passes "gam" as the key to the AdMob builder, and build() returns a GamNetwork made from
     * this builder.
     */
    class builder : AdmobNetworkBuilder("gam") {

        override fun build(): AdNetwork<*, *> {
            return GamNetwork(this)
        }
    }
}
