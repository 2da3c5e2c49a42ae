/*
 * Lets an AdRequestError convert itself through YandexNetwork.mapError, which can return null.
 */
package com.appodeal.ads.adapters.yandex

import com.yandex.mobile.ads.common.AdRequestError

fun AdRequestError.toLoadingError() = YandexNetwork.mapError(this)
