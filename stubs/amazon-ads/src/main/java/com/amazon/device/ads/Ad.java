// Stand-in for the Amazon mobile ads SDK (not the real library): a loaded or loading ad.
package com.amazon.device.ads;

public interface Ad {
}
