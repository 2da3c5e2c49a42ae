// Stand-in for com.explorestack.iab.vast.VideoType (IAB VAST/MRAID renderer): how a VAST video is
// played.
package com.explorestack.iab.vast;

public enum VideoType {
    NonRewarded,
    Rewarded
}
