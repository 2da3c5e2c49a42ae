package com.appodeal.ads

import android.graphics.drawable.Drawable

sealed class ImageData {
    class LocalDrawable(val drawable: Drawable) : ImageData()
    class Remote(val uri: String) : ImageData()
}

class MediaAssets(val icon: ImageData? = null)

enum class NativeMediaViewContentType { NoVideo, Video }
