/*
 * Declares an empty package-private class with no members.
 */
package com.appodeal.ads;

class Placeholder3 {}
