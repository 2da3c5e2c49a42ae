// Stand-in for the BidMachine SDK (not the real library): the assets a native request asks for.
package io.bidmachine;

public enum MediaAssetType {
    Icon, Image, Video
}
