/*
 * Builds the JSON pieces of a crash report in a Sentry-style layout. stackTraceToJson turns frames
 * into objects, and throwableToJson walks a cause chain, with one entry per throwable, each tagged
 * with an ANR or exception mechanism. buildReportJson assembles the timestamp, level, tags,
 * contexts and extra sections from the application, device and user data passed in the init
 * params. The app and OS contexts are filled on first use and kept in instance fields. The device
 * context and extra data are rebuilt on every call.
 */
package com.appodeal.ads.services.crash_hunter.internal;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.ApdServiceInitParams;
import com.appodeal.ads.ApplicationData;
import com.appodeal.ads.DeviceData;
import com.appodeal.ads.UserPersonalData;
import com.appodeal.ads.services.crash_hunter.ApdCrashHunterLogger;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ExceptionDataHandler {
    private static final String UTC = "UTC";
    private static final String ISO_FORMAT_WITH_MILLIS = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final TimeZone UTC_TIMEZONE = TimeZone.getTimeZone(UTC);
    /**
     * Formats in UTC, which the static block sets, with Locale.ROOT so that digits stay ASCII,
     * e.g. epoch 0 gives "1970-01-01T00:00:00.000Z".
     */
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ISO_FORMAT_WITH_MILLIS, Locale.ROOT);

    static {
        simpleDateFormat.setTimeZone(UTC_TIMEZONE);
    }

    @NonNull private final ApplicationData applicationData;
    @NonNull private final DeviceData deviceData;
    @NonNull private final UserPersonalData userPersonalData;

    @NonNull
    private final JSONObject osContextJson = new JSONObject();
    @NonNull
    private final JSONObject appContextJson = new JSONObject();

    ExceptionDataHandler(@NonNull ApdServiceInitParams initParams) {
        applicationData = initParams.getApplicationData();
        deviceData = initParams.getDeviceData();
        userPersonalData = initParams.getUserPersonalData();
    }

    /**
     * Forwards to DeviceData. It also fills the "online" field of the device context.
     */
    boolean isDeviceConnected(@NonNull Context context) {
        return deviceData.isConnected(context);
    }

    @Nullable
    static JSONArray stackTraceToJson(@Nullable StackTraceElement[] stackTraceElements) throws JSONException {
        // A null or empty array gives null rather than an empty array. Callers that put the result
        // under "frames" therefore end up with no such key, because org.json drops a key whose
        // value is null.
        if (stackTraceElements == null || stackTraceElements.length <= 0) {
            return null;
        }
        JSONArray result = new JSONArray();
        for (StackTraceElement element : stackTraceElements) {
            JSONObject frame = new JSONObject();
            frame.put("native", element.isNativeMethod());
            // A frame with no file name gets "Unknown" so the key is always present. The line
            // number is copied as reported, including negative values.
            frame.put("filename", element.getFileName() == null ? "Unknown" : element.getFileName());
            frame.put("function", element.getMethodName());
            frame.put("lineno", element.getLineNumber());
            frame.put("module", element.getClassName());
            result.put(frame);
        }
        return result;
    }

    @NonNull
    static JSONObject throwableToJson(@Nullable Throwable throwable) {
        JSONObject exceptionJson = new JSONObject();
        try {
            JSONArray valuesJson = new JSONArray();
            // Walks from the outermost throwable down through getCause, e.g. a RuntimeException
            // wrapping an IOException gives values [RuntimeException, IOException]. A null
            // throwable gives an empty array.
            for (Throwable cause = throwable; cause != null; cause = cause.getCause()) {
                valuesJson.put(throwableInfoToJson(cause));
            }
            exceptionJson.put("values", valuesJson);
        } catch (Throwable t) {
            ApdCrashHunterLogger.log(t);
        }
        return exceptionJson;
    }

    @NonNull
    private static JSONObject throwableInfoToJson(@NonNull Throwable throwable) {
        JSONObject valuesJson = new JSONObject();
        try {
            Package packageObj = throwable.getClass().getPackage();
            valuesJson.put("module", packageObj != null ? packageObj.getName() : null);
            // Records the id of the thread running this conversion, which may differ from the
            // thread that threw.
            valuesJson.put("thread_id", Thread.currentThread().getId());
            valuesJson.put("type", throwable.getClass().getSimpleName());
            valuesJson.put("value", throwable.getLocalizedMessage());

            JSONObject stacktraceJson = new JSONObject();
            stacktraceJson.put("frames", stackTraceToJson(throwable.getStackTrace()));
            valuesJson.put("stacktrace", stacktraceJson);

            JSONObject type = new JSONObject();
            // An ANR error gets type "ANR" with no "handled" key. For everything else, handled is
            // true for Error or RuntimeException and false for checked exceptions, e.g.
            // IOException gives false.
            if (throwable instanceof AnrWatcherException) {
                type.put("type", "ANR");
            } else {
                type.put("type", "Exception");
                boolean isHandled = throwable instanceof Error || throwable instanceof RuntimeException;
                type.put("handled", isHandled);
            }
            valuesJson.put("mechanism", type);
        } catch (Throwable t) {
            ApdCrashHunterLogger.log(t);
        }
        return valuesJson;
    }

    @NonNull
    JSONObject buildReportJson(@NonNull Context context) throws JSONException {
        JSONObject reportJson = new JSONObject();
        // The report time is the moment of building, not when the throwable was created, and the
        // level is fixed at "fatal".
        reportJson.put("timestamp", dateToSentryFormat(System.currentTimeMillis()));
        reportJson.put("level", "fatal");

        JSONObject jsonTags = new JSONObject();
        jsonTags.put("installerStore", applicationData.getInstaller(context));
        jsonTags.put("isSideLoaded", applicationData.isSideLoaded(context));
        reportJson.put("tags", jsonTags);
        // The contexts and extra helpers catch their own failures, so only this method's own puts
        // can throw JSONException to the caller.
        reportJson.put("contexts", getContextsJson(context));
        reportJson.put("extra", getExtraJson(context));
        return reportJson;
    }

    @NonNull
    private JSONObject getExtraJson(@NonNull Context context) {
        JSONObject extraDataJson = new JSONObject();
        try {
            JSONObject appodealJson = new JSONObject();
            appodealJson.put("sdk", applicationData.getSdkVersion());
            appodealJson.put("app_key", applicationData.getSdkKey(context));
            appodealJson.put("ifa", userPersonalData.getIfa());
            appodealJson.put("adidg", userPersonalData.wasAdIdGenerated());
            appodealJson.put("timestamp", deviceData.getTimeStamp());
            appodealJson.put("framework", applicationData.getFrameworkName());
            appodealJson.put("framework_version", applicationData.getFrameworkVersion());
            appodealJson.put("plugin_version", applicationData.getPluginVersion());
            appodealJson.put("segment_id", applicationData.getSegmentId());
            appodealJson.put("session_uuid", applicationData.getSessionUuid());
            appodealJson.put("session_uptime", applicationData.getUptime());
            appodealJson.put("session_uptime_m", applicationData.getUptimeMono());
            appodealJson.put("token", userPersonalData.getCachedToken());
            appodealJson.put("ext", userPersonalData.getExtraData());
            appodealJson.put("package", applicationData.getPackageName(context));
            appodealJson.put("package_version", applicationData.getVersionName(context));
            appodealJson.put("package_code", applicationData.getVersionCode(context));
            extraDataJson.put("appodeal", appodealJson);
        } catch (Throwable throwable) {
            ApdCrashHunterLogger.log(throwable);
        }
        return extraDataJson;
    }

    @NonNull
    private JSONObject getContextsJson(@NonNull Context context) {
        JSONObject contextsJson = new JSONObject();
        try {
            contextsJson.put("app", getAppContextJson(context));
            contextsJson.put("os", getOsContextJson());
            contextsJson.put("device", getDeviceContextJson(context));
        } catch (Throwable throwable) {
            ApdCrashHunterLogger.log(throwable);
        }
        return contextsJson;
    }

    @NonNull
    private JSONObject getAppContextJson(@NonNull Context context) {
        // Filled only while empty. Once any key has been written, later calls return the object as
        // it is, even if an earlier fill stopped partway.
        if (appContextJson.length() == 0) {
            try {
                appContextJson.put("app_build", applicationData.getVersionCode(context));
                appContextJson.put("app_identifier", applicationData.getPackageName(context));
                appContextJson.put("app_name", applicationData.getAppName());
                // dateToSentryFormat may return null, and in that case the key is left out.
                appContextJson.put("app_start_time", dateToSentryFormat(applicationData.getStartAppTime()));
                appContextJson.put("app_version", applicationData.getVersionName(context));
            } catch (Throwable throwable) {
                ApdCrashHunterLogger.log(throwable);
            }
        }
        return appContextJson;
    }

    @NonNull
    private JSONObject getOsContextJson() {
        // Cached on the same rule as the app context: the first call that writes a key fixes the
        // contents.
        if (osContextJson.length() == 0) {
            try {
                osContextJson.put("build", deviceData.getOsBuildVersion());
                osContextJson.put("kernel_version", deviceData.getKernelVersion());
                osContextJson.put("name", "Android");
                osContextJson.put("rooted", deviceData.isDeviceRooted());
                osContextJson.put("version", applicationData.getBuildVersion());
            } catch (Throwable throwable) {
                ApdCrashHunterLogger.log(throwable);
            }
        }
        return osContextJson;
    }

    @NonNull
    private JSONObject getDeviceContextJson(@NonNull Context context) {
        JSONObject deviceContextJson = new JSONObject();
        try {
            String[] supportedAbis = deviceData.getSupportedAbis();
            // "archs" is left out when the device reports no ABI list.
            if (supportedAbis != null) {
                deviceContextJson.put("archs", new JSONArray(Arrays.asList(supportedAbis)));
            }
            deviceContextJson.put("battery_level", deviceData.getBatteryLevel(context));
            deviceContextJson.put("boot_time", dateToSentryFormat(deviceData.getBootTime()));
            deviceContextJson.put("brand", deviceData.getBrandName());
            deviceContextJson.put("connection_type", deviceData.getConnectionType(context));
            deviceContextJson.put("family", deviceData.getModelName());
            deviceContextJson.put("free_memory", deviceData.getTotalFreeRam(context));
            deviceContextJson.put("free_storage", deviceData.getStorageFree());
            // Uses the same IFA value that getExtraJson writes under "ifa".
            deviceContextJson.put("id", userPersonalData.getIfa());
            deviceContextJson.put("language", deviceData.getDeviceLanguage());
            deviceContextJson.put("low_memory", deviceData.getLowRamMemoryStatus(context));
            deviceContextJson.put("manufacturer", deviceData.getBrandName());
            deviceContextJson.put("memory_size", deviceData.getAppRamSize(context));
            deviceContextJson.put("model", deviceData.getModelName());
            deviceContextJson.put("model_id", deviceData.getModelId());
            deviceContextJson.put("name", deviceData.getDeviceName(context));
            deviceContextJson.put("online", isDeviceConnected(context));
            deviceContextJson.put("screen_height_pixels", deviceData.getScreenHeight(context));
            deviceContextJson.put("screen_width_pixels", deviceData.getScreenWidth(context));
            deviceContextJson.put("simulator", deviceData.isDeviceEmulator());
            deviceContextJson.put("storage_size", deviceData.getStorageSize());
            deviceContextJson.put("timezone", deviceData.getTimeZone());
        } catch (Throwable throwable) {
            ApdCrashHunterLogger.log(throwable);
        }
        return deviceContextJson;
    }

    @Nullable
    private String dateToSentryFormat(long timestamp) {
        try {
            Calendar calendar = Calendar.getInstance(UTC_TIMEZONE);
            calendar.setTimeInMillis(timestamp);
            return simpleDateFormat.format(calendar.getTime());
        } catch (Throwable throwable) {
            ApdCrashHunterLogger.log(throwable);
        }
        return null;
    }
}
