/*
 * Empty class with only a package-private constructor, holding no state or behavior.
 */
package com.appodeal.ads;

class Placeholder {
    Placeholder() {
    }
}
