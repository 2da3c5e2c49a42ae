/*
 * A single destroy callback; nothing else is declared for an ad.
 */
package com.meldezo.sdk;

public interface AdListener {
    void destroy();
}
