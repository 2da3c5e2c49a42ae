// Stand-in for the nexage sourcekit's Video (not the real library).
package org.nexage.sourcekit.util;

public class Video {
    public enum Type { NON_REWARDED, REWARDED }
}
