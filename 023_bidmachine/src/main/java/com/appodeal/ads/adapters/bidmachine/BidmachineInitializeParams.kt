/*
 * Wraps the JSONObject used for BidMachine initialization as InitializeParams; toString prints its
 * full content.
 */
package com.appodeal.ads.adapters.bidmachine

import com.appodeal.ads.InitializeParams

import org.json.JSONObject

class BidmachineInitializeParams(val jsonObject: JSONObject) : InitializeParams{
    override fun toString(): String {
        return "BidmachineInitializeParams(jsonObject=$jsonObject)"
    }
}
