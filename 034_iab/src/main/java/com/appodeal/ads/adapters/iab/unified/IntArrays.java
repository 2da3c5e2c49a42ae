/*
 * Copies a prefix of a fixed three-value table into a new array.
 */
package com.appodeal.ads.adapters.iab.unified;

public final class IntArrays {

  public static final int[] DEFAULT_VALUES = {1, 2, 3};

  /**
   * Valid for i from 0 to 3; a larger i makes arraycopy throw IndexOutOfBoundsException, and a
   * negative i fails at allocation with NegativeArraySizeException.
   */
  public static int[] copyPrefix(int i) {
    int[] copyOf = new int[i];
    System.arraycopy(DEFAULT_VALUES, 0, copyOf, 0, i);
    return copyOf;
  }
}
