/*
 * Contract for turning one input into an output that is delivered through a ResultCallback instead
 * of being returned.
 */
package com.appodeal.ads.adapters.iab.unified;

import androidx.annotation.NonNull;

public interface AsyncProcessor<InputType, OutputType> {

  void process(@NonNull InputType value, @NonNull ResultCallback<OutputType> callback);
}
