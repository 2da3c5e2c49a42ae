// Stand-in for the Flurry SDK's ad error types (not the real SDK).
package com.flurry.android.ads;

public enum FlurryAdErrorType { FETCH, RENDER, CLICK }
