// Stand-in for com.explorestack.iab.utils.IabClickCallback (IAB VAST/MRAID renderer): the app answers
// a click-through with it.
package com.explorestack.iab.utils;

public interface IabClickCallback {
    void clickHandled();

    void clickHandleError();
}
