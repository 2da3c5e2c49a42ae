// Stand-in for the Google next-gen mobile ads SDK (not the real library): the corner of a native
// ad's AdChoices icon.
package com.google.android.libraries.ads.mobile.sdk.common;

public enum AdChoicesPlacement { TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT }
