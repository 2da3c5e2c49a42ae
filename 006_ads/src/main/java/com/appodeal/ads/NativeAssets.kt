/*
 * Native ad media as data: images are a local drawable or a remote URI, video a remote URL, and
 * each is optional in MediaAssets.
 */
package com.appodeal.ads

import android.graphics.drawable.Drawable

sealed class ImageData {
    class LocalDrawable(val drawable: Drawable) : ImageData()
    class Remote(val uri: String) : ImageData()
}

sealed class VideoData {
    class Remote(val url: String) : VideoData()
}

class MediaAssets(val icon: ImageData? = null, val mainImage: ImageData? = null, val video: VideoData? = null)

enum class NativeMediaViewContentType { NoVideo, Video }
