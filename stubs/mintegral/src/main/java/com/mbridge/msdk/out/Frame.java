// Stand-in for the Mintegral SDK (not the real library): a frame of native ads.
package com.mbridge.msdk.out;

public final class Frame {
}
