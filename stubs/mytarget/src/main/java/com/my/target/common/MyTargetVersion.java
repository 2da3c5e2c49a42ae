// Stand-in for the myTarget SDK (not the real library): the SDK's version.
package com.my.target.common;

public final class MyTargetVersion {
    public static final String VERSION = "5.14.4-stand-in";

    private MyTargetVersion() {
    }
}
