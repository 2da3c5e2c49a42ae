// Stand-in for the Chartboost SDK's preferences (not the real SDK): it keeps the setting only.
package com.chartboost.sdk;

public class CBPreferences {
    private static final CBPreferences INSTANCE = new CBPreferences();
    private boolean impressionsUseActivities;

    public static CBPreferences getInstance() {
        return INSTANCE;
    }

    public void setImpressionsUseActivities(boolean impressionsUseActivities) {
        this.impressionsUseActivities = impressionsUseActivities;
    }
}
