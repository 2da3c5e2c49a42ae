// Stand-in for com.explorestack.iab.CacheControl (IAB VAST/MRAID renderer): how a creative is cached.
package com.explorestack.iab;

public enum CacheControl {
    FullLoad,
    Stream
}
