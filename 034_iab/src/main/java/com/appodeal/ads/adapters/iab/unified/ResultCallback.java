/*
 * Receives the non-null output of an AsyncProcessor once it is ready.
 */
package com.appodeal.ads.adapters.iab.unified;

import androidx.annotation.NonNull;

public interface ResultCallback<OutputType> {

  void onResult(@NonNull OutputType data);
}
