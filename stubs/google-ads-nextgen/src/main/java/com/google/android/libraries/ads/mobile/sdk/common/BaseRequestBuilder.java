// Stand-in for the Google next-gen mobile ads SDK (not the real library): the settings that every
// request builder takes. The stand-in asks no server, so it accepts them and sends them nowhere.
package com.google.android.libraries.ads.mobile.sdk.common;

import android.os.Bundle;

import java.util.List;
import java.util.Set;

public abstract class BaseRequestBuilder<T extends BaseRequestBuilder<T>> {
    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setRequestAgent(String requestAgent) {
        return self();
    }

    public T setContentUrl(String contentUrl) {
        return self();
    }

    public T setNeighboringContentUrls(Set<String> neighboringContentUrls) {
        return self();
    }

    public T setPublisherProvidedId(String publisherProvidedId) {
        return self();
    }

    public T putCustomTargeting(String key, String value) {
        return self();
    }

    public T putCustomTargeting(String key, List<String> values) {
        return self();
    }

    public T putAdSourceExtrasBundle(Class<?> adapterClass, Bundle extras) {
        return self();
    }
}
