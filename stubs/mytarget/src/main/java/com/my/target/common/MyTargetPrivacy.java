// Stand-in for the myTarget SDK (not the real library): the user's privacy settings.
package com.my.target.common;

public final class MyTargetPrivacy {
    private static boolean userAgeRestricted;

    private MyTargetPrivacy() {
    }

    public static void setUserAgeRestricted(boolean restricted) {
        userAgeRestricted = restricted;
    }
}
