// Stand-in for the Google next-gen mobile ads SDK (not the real library): how exact a revenue value is.
package com.google.android.libraries.ads.mobile.sdk.common;

public enum PrecisionType { ESTIMATED, PUBLISHER_PROVIDED, PRECISE }
