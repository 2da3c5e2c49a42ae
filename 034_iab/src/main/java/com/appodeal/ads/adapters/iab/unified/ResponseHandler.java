/*
 * Marker type with no methods, typed by the response that a UrlLoader passes along.
 */
package com.appodeal.ads.adapters.iab.unified;

public interface ResponseHandler<ResponseType> {
}
