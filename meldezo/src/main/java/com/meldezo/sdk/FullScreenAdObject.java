package com.meldezo.sdk;

/** What an adapter loads for a FullScreenAd: shown and destroyed through it. */
public abstract class FullScreenAdObject extends Ad implements AdDisplayListener {
}
