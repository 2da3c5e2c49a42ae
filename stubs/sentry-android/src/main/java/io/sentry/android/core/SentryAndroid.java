// Stand-in for Sentry's Android entry point (io.sentry:sentry-android-core), not the real library:
// it starts the real Sentry core with Android options and adds no Android integrations.
package io.sentry.android.core;

import android.content.Context;

import io.sentry.OptionsContainer;
import io.sentry.Sentry;

public final class SentryAndroid {
    private SentryAndroid() {
    }

    public static void init(Context context, Sentry.OptionsConfiguration<SentryAndroidOptions> configuration) {
        try {
            Sentry.init(OptionsContainer.create(SentryAndroidOptions.class), configuration);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
