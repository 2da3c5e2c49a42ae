/*
 * Holds the parsed result of an ad request. The constructor reads tracking URLs, the
 * display-manager name, the winner id, the demand source and the price from HTTP response headers,
 * and keeps the JSON body as extra data. The getters return these values as stored. Every header
 * is optional, and a missing one leaves its field null. A response counts as valid only when the
 * JSON body is non-null, regardless of headers.
 */
package com.meldezo.sdk;

import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class Response {

    static final String ERROR_UNKNOWN_NETWORK_IN_RESPONSE = "1001 ";
    static final String ERROR_IMPRESSION_REQUEST_ERROR = "1001";
    static final String ERROR_CLICK_REQUEST_ERROR = "1002";
    static final String ERROR_FINISH_REQUEST_ERROR = "1003";
    static final String ERROR_FILL_REQUEST_ERROR = "1004";

    private static final String HEADER_DISPLAY_MANAGER = "X-Appodeal-Displaymanager";
    @VisibleForTesting
    static final String HEADER_ERROR_URL = "X-Appodeal-Url-Error";
    @VisibleForTesting
    static final String HEADER_FILL_URL = "X-Appodeal-Url-Fill";
    @VisibleForTesting
    static final String HEADER_FINISH_URL = "X-Appodeal-Url-Finish";
    @VisibleForTesting
    static final String HEADER_IMPRESSION_URL = "X-Appodeal-Url-Impression";
    @VisibleForTesting
    static final String HEADER_CLICK_URL = "X-Appodeal-Url-Click";
    private static final String HEADER_WINNER_ID = "X-Appodeal-Identifier";
    private static final String HEADER_PRICE = "X-Appodeal-Price";
    private static final String HEADER_DEMAND_SOURCE = "X-Appodeal-Demand-Source";

    private final String displayManagerName;
    private final String fillUrl;
    private final String finishUrl;
    private final String impressionUrl;
    private final String clickUrl;
    private final String winnerId;
    private final String demandSource;
    /**
     * Always set by the constructor: 0 when the price header is missing or empty, or does not
     * parse as a number.
     */
    private double price;
    private final String errorUrl;
    private final JSONObject extraData;

    Response(Map<String, List<String>> headers, JSONObject extraData) {
        displayManagerName = getHeaderValue(headers, HEADER_DISPLAY_MANAGER);
        clickUrl = getHeaderValue(headers, HEADER_CLICK_URL);
        impressionUrl = getHeaderValue(headers, HEADER_IMPRESSION_URL);
        fillUrl = getHeaderValue(headers, HEADER_FILL_URL);
        finishUrl = getHeaderValue(headers, HEADER_FINISH_URL);
        errorUrl = getHeaderValue(headers, HEADER_ERROR_URL);
        winnerId = getHeaderValue(headers, HEADER_WINNER_ID);
        demandSource = getHeaderValue(headers, HEADER_DEMAND_SOURCE);

        String headerValue = getHeaderValue(headers, HEADER_PRICE);
        if (!TextUtils.isEmpty(headerValue)) {
            try {
                // Double.valueOf trims surrounding whitespace, so "1.25" gives 1.25 and " 2 "
                // gives 2.0, while "abc" throws and falls into the catch.
                price = Double.valueOf(headerValue);
            } catch (NumberFormatException e) {
                price = 0;
                // The parse failure is logged with an empty message, and construction carries on
                // with the other fields already set.
                Log.e("MeldeZo-Response", "", e);
            }
        } else {
            price = 0;
        }

        this.extraData = extraData;
    }

    boolean isValid() {
        // Headers play no part here: a response with every header missing but a non-null body is
        // still valid.
        return extraData != null;
    }

    /**
     * When a header carries several values, only the first is returned, so ["a","b"] gives "a". A
     * missing key, a null list or an empty list gives null. The map itself must be non-null, or
     * containsKey throws a NullPointerException.
     */
    private String getHeaderValue(Map<String, List<String>> headers, String headerKey) {
        if (headers.containsKey(headerKey)) {
            List<String> list = headers.get(headerKey);
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        }
        return null;
    }

    String getDisplayManagerName() {
        return displayManagerName;
    }

    double getPrice() {
        return price;
    }

    String getClickUrl() {
        return clickUrl;
    }

    String getImpressionUrl() {
        return impressionUrl;
    }

    String getFillUrl() {
        return fillUrl;
    }

    String getFinishUrl() {
        return finishUrl;
    }

    String getErrorUrl() {
        return errorUrl;
    }

    /**
     * Public, unlike the other getters, which are package-private.
     */
    public String getWinnerId() {
        return winnerId;
    }

    String getDemandSource() {
        return demandSource;
    }

    JSONObject getExtraData() {
        return extraData;
    }
}
