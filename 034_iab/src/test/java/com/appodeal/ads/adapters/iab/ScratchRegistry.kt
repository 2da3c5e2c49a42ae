package com.appodeal.ads.adapters.iab

import com.appodeal.ads.AdNetworkBuilder
import com.appodeal.ads.Appodeal

// TEMPORARY: registers the IAB networks before core-ready; deleted after.
object ScratchRegistry {
    fun install() {
        val f = Appodeal::class.java.getDeclaredField("networks\$delegate")
        val uf = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }
        val u = uf.get(null) as sun.misc.Unsafe
        val map = listOf(com.appodeal.ads.adapters.iab.vast.VastNetwork.builder(), com.appodeal.ads.adapters.iab.mraid.MraidNetwork.builder(),
            com.appodeal.ads.adapters.iab.appodeal.OwnNativeNetwork.builder()).associate { (it as AdNetworkBuilder).name to it.build() }
        u.putObject(u.staticFieldBase(f), u.staticFieldOffset(f), lazyOf(map))
    }
}
