/*
 * Contract for loading through a given URLConnection with a string payload, passing the outcome to
 * a ResponseHandler of the matching type.
 */
package com.appodeal.ads.adapters.iab.unified;

import androidx.annotation.NonNull;

import java.net.URLConnection;

public interface UrlLoader<ResponseType> {

  void load(@NonNull URLConnection urlConnection,
            @NonNull String data,
            @NonNull ResponseHandler<ResponseType> responseHandler);
}
