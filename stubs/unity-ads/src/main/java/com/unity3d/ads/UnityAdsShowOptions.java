// Stand-in for the Unity Ads SDK (not the real SDK): the options of a show.
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
