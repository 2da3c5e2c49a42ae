// Stand-in for the Chartboost SDK's error types (not the real SDK).
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError { NO_AD_FOUND }

    public enum CBClickError { }
}
