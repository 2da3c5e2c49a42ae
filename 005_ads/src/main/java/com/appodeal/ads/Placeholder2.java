/*
 * Declares an empty class with no members.
 */
package com.appodeal.ads;

class Placeholder2 {
}
