/*
 * Plugs myTarget into the mediation SDK. The builder registers it under the name mytarget and
 * builds the instance. initialize passes the user's age restriction to myTarget, starts its SDK
 * and reports success at once; it takes no parameters from the config. Each create method returns
 * a new object for one ad type, and getAdUnitParams gives each of them the ad unit's integer
 * slot_id and mediator name.
 */
package com.appodeal.ads.adapters.mytarget

import com.appodeal.ads.AdNetwork
import com.appodeal.ads.AdNetworkBuilder
import com.appodeal.ads.AdNetworkInitializationListener
import com.appodeal.ads.AdNetworkMediationParams
import com.appodeal.ads.AdUnit
import com.appodeal.ads.InitializeParams
import com.appodeal.ads.adapters.mytarget.banner.MyTargetBanner
import com.appodeal.ads.adapters.mytarget.interstitial.MyTargetInterstitial
import com.appodeal.ads.adapters.mytarget.mrec.MyTargetMrec
import com.appodeal.ads.adapters.mytarget.native_ad.MyTargetUnifiedNative
import com.appodeal.ads.adapters.mytarget.rewarded_video.MyTargetRewarded
import com.appodeal.ads.adapters.mytarget.video.MyTargetVideo
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.unified.UnifiedBanner
import com.appodeal.ads.unified.UnifiedInterstitial
import com.appodeal.ads.unified.UnifiedMrec
import com.appodeal.ads.unified.UnifiedNative
import com.appodeal.ads.unified.UnifiedRewarded
import com.appodeal.ads.unified.UnifiedVideo
import com.my.target.common.MyTargetManager
import com.my.target.common.MyTargetPrivacy
import com.my.target.common.MyTargetVersion
import org.json.JSONObject

/** The myTarget network: every ad type of the config's slot_id. */
class MyTargetNetwork private constructor(builder: AdNetworkBuilder) :
    AdNetwork<MyTargetAdUnitParams, MyTargetNetwork.InitParams>(builder) {
    override val version: String = MyTargetVersion.VERSION
    override val recommendedVersion: String = BuildConfig.SDK_VERSION
    /**
     * Asked of the myTarget SDK on every read, so it follows the SDK's own state rather than a
     * cached flag.
     */
    override val isInitialized: Boolean get() = MyTargetManager.isSdkInitialized()

    /**
     * Every create call builds a new object.
     */
    override fun createBanner(): UnifiedBanner<MyTargetAdUnitParams> = MyTargetBanner()
    override fun createMrec(): UnifiedMrec<MyTargetAdUnitParams> = MyTargetMrec()
    override fun createInterstitial(): UnifiedInterstitial<MyTargetAdUnitParams> = MyTargetInterstitial()
    override fun createRewarded(): UnifiedRewarded<MyTargetAdUnitParams> = MyTargetRewarded()
    override fun createVideo(): UnifiedVideo<MyTargetAdUnitParams> = MyTargetVideo()
    override fun createNativeAd(): UnifiedNative<MyTargetAdUnitParams> = MyTargetUnifiedNative()

    /** The SDK starts with no params. */
    object InitParams : InitializeParams

    class builder : AdNetworkBuilder("mytarget", BuildConfig.VERSION_NAME) {
        override fun build(): AdNetwork<*, *> = MyTargetNetwork(this)
    }

    /**
     * The JSON is ignored: null or any config yields the same InitParams object.
     */
    override fun getInitializeParams(json: JSONObject?) = InitParams

    override fun initialize(
        contextProvider: ContextProvider,
        initParams: InitParams,
        mediationParams: AdNetworkMediationParams,
        listener: AdNetworkInitializationListener,
    ) {
        // The age restriction is set before initSdk, so it is already in place when the SDK
        // starts.
        MyTargetPrivacy.setUserAgeRestricted(mediationParams.restrictedData.isUserAgeRestricted)
        MyTargetManager.initSdk(contextProvider.applicationContext)
        // Called as soon as initSdk returns, not from any SDK callback.
        listener.onInitializationFinished()
    }

    /** Throws JSONException without a numeric slot_id. */
    override fun getAdUnitParams(contextProvider: ContextProvider, adUnit: AdUnit, mediationParams: AdNetworkMediationParams) =
        MyTargetAdUnitParams(adUnit.jsonData.getInt("slot_id"), adUnit.mediatorName)
}
