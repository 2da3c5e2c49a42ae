/*
 * Empty class with no members, holding no state and no behavior.
 */
package com.appodeal.ads;

class EmptyMarker {
}
