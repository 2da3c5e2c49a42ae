// Stand-in for the StartApp SDK's ad request preferences under the SDK's former package (not the real
// SDK): the same preferences as com.startapp.sdk.adsbase.model.AdPreferences.
package com.startapp.android.publish.common.model;

public class AdPreferences extends com.startapp.sdk.adsbase.model.AdPreferences {
}
