package com.meldezo.sdk;

/** What an adapter loads for a NativeAd. */
public abstract class NativeAdObject extends Ad {
}
