// Stand-in for the Google next-gen mobile ads SDK (not the real library): an earned reward (the
// callers read nothing from it).
package com.google.android.libraries.ads.mobile.sdk.rewarded;

public final class RewardItem {
    RewardItem() {
    }
}
