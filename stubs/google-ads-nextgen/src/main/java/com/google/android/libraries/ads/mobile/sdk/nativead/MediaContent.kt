// Stand-in for the Google next-gen mobile ads SDK (not the real library): a native ad's media (an
// image; the stand-in has no video).
package com.google.android.libraries.ads.mobile.sdk.nativead

import android.graphics.drawable.Drawable

class MediaContent(val aspectRatio: Float, val mainImage: Drawable?, val hasVideoContent: Boolean)
