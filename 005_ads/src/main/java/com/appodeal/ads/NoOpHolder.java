/*
 * Empty class with no members.
 */
package com.appodeal.ads;

class NoOpHolder {
}
