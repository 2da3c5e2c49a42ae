package com.appodeal.ads

/** The restricted data networks get, kept in step with the app's kids mode. */
object ApiSettings : RestrictedData {
    override var isUserAgeRestricted = AppConfig.isKidsMode()
        private set

    @JvmStatic
    fun refresh() {
        isUserAgeRestricted = AppConfig.isKidsMode()
    }
}
