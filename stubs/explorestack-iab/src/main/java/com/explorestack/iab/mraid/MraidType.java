// Stand-in for com.explorestack.iab.mraid.MraidType (IAB VAST/MRAID renderer): how a full-screen
// MRAID ad is presented.
package com.explorestack.iab.mraid;

public enum MraidType {
    Static,
    Rewarded
}
