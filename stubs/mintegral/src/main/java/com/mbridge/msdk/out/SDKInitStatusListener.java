// Stand-in for the Mintegral SDK (not the real library): what initialising answers.
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String message);
}
