/*
 * Read-only contract through which services query device state: connectivity, battery, memory,
 * screen size, storage, build, locale and time zone. isConnected comes in a form that takes a
 * Context and a form that needs none. Sizes and times come back as ints or longs, and supported
 * ABIs come back as a String array.
 */
package com.appodeal.ads.modules.common.internal.data;

import android.content.Context;

/** What services may read about the device. */
public interface DeviceData {
    boolean isConnected(Context context);

    boolean isConnected();

    String getConnectionType(Context context);

    float getBatteryLevel(Context context);

    String getDeviceName(Context context);

    long getTotalFreeRam(Context context);

    long getAppRamSize(Context context);

    boolean getLowRamMemoryStatus(Context context);

    int getScreenHeight(Context context);

    int getScreenWidth(Context context);

    long getTimeStamp();

    long getBootTime();

    String getOsBuildVersion();

    String getKernelVersion();

    boolean isDeviceRooted();

    boolean isDeviceEmulator();

    String[] getSupportedAbis();

    String getBrandName();

    String getModelName();

    String getModelId();

    long getStorageFree();

    long getStorageSize();

    String getDeviceLanguage();

    String getTimeZone();
}
