/*
 * Three singletons answer the services' questions about the app, the device and the user, reading
 * Android system state on each call. SdkApplicationData also holds the session id, the start
 * times, the app key and the initialized flag; Services.initialize sets the last two before any
 * service starts. SdkUserPersonalData keeps a generated id in its own preferences instead of an
 * advertising id.
 */
package com.appodeal.ads

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.SystemClock
import com.appodeal.ads.context.ContextHolder
import org.json.JSONObject
import java.io.File
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/** The data services read about the app, the device and the user, taken from Android and the SDK's state. */
object SdkApplicationData : ApplicationData {
    /**
     * Fixed when the object is first used, so one id and one start time hold for the whole
     * process.
     */
    private val sessionUuid = UUID.randomUUID().toString()
    private val startTime = System.currentTimeMillis()
    /**
     * Elapsed realtime counts from boot and ignores wall-clock changes, so getUptimeMono stays
     * correct if the user changes the time.
     */
    private val startMono = SystemClock.elapsedRealtime()
    internal var appKey: String? = null
    internal var initialized = false

    /**
     * Read on each use, so the holder needs its context before any getter that uses it runs.
     */
    private val context get() = ContextHolder.instance.applicationContext

    @Suppress("DEPRECATION")
    override fun getInstaller(context: Context): String? = context.packageManager.getInstallerPackageName(context.packageName)
    /**
     * An app with no recorded installer counts as side-loaded.
     */
    override fun isSideLoaded(context: Context) = getInstaller(context) == null
    /**
     * Ignores the context and returns the key set by Services.initialize, or an empty string
     * before that.
     */
    override fun getSdkKey(context: Context) = sdkKey
    override fun getSdkKey() = appKey.orEmpty()
    override fun getPackageName(context: Context): String = context.packageName
    /**
     * A failed package lookup gives an empty name here and version code 0 below.
     */
    override fun getVersionName(context: Context): String = packageInfo(context)?.versionName.orEmpty()
    @Suppress("DEPRECATION")
    override fun getVersionCode(context: Context) = packageInfo(context)?.versionCode ?: 0
    override fun getTargetSdkVersion(context: Context) = context.applicationInfo.targetSdkVersion.toString()
    override fun getSdkVersion() = Appodeal.getVersion()
    override fun getFrameworkName(): String? = null
    override fun getFrameworkVersion(): String? = null
    override fun getPluginVersion(): String? = null
    override fun getSegmentId() = -1L
    override fun getSessionUuid() = sessionUuid
    override fun getUptime() = SessionManager.getInstance().sessionUptime
    override fun getUptimeMono() = SystemClock.elapsedRealtime() - startMono
    override fun getAppName() = context.applicationInfo.loadLabel(context.packageManager).toString()
    override fun getStartAppTime() = startTime
    override fun getBuildVersion(): String = Build.VERSION.RELEASE
    override fun isAppodealInitialized() = initialized
    /** Services start once the SDK has its config. */
    override fun isAppodealInitializing() = false
    override fun getLastResumedActivityName(): String? = ContextHolder.instance.resumedActivity?.javaClass?.name

    /**
     * Any exception from the lookup becomes null.
     */
    private fun packageInfo(context: Context) = try {
        context.packageManager.getPackageInfo(context.packageName, 0)
    } catch (e: Exception) {
        null
    }
}

object SdkDeviceData : DeviceData {
    /**
     * Each call fills a new MemoryInfo, so the three memory getters each query the system
     * separately.
     */
    private fun memory(context: Context) = ActivityManager.MemoryInfo().also {
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(it)
    }

    /**
     * A new StatFs on each access, so the free and total bytes of the data partition are current.
     */
    private val dataDir get() = StatFs(Environment.getDataDirectory().path)

    override fun isConnected(context: Context) = NetworkState.isConnected(context)
    override fun isConnected() = isConnected(ContextHolder.instance.applicationContext)
    @Suppress("DEPRECATION")
    override fun getConnectionType(context: Context): String =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.typeName ?: "none"
    override fun getBatteryLevel(context: Context): Float {
        // A null receiver only reads the last sticky battery broadcast and registers nothing; the
        // method returns -1 when there is no such broadcast.
        val battery = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) ?: return -1f
        val scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // Level as a percentage of scale: level 45 of scale 50 gives 90.0, and a missing or zero
        // scale gives -1.
        return if (scale > 0) battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100f / scale else -1f
    }
    override fun getDeviceName(context: Context): String = Build.MODEL
    override fun getTotalFreeRam(context: Context) = memory(context).availMem
    /**
     * Returns the device's total memory, not a per-app figure.
     */
    override fun getAppRamSize(context: Context) = memory(context).totalMem
    override fun getLowRamMemoryStatus(context: Context) = memory(context).lowMemory
    override fun getScreenHeight(context: Context) = context.resources.displayMetrics.heightPixels
    override fun getScreenWidth(context: Context) = context.resources.displayMetrics.widthPixels
    override fun getTimeStamp() = System.currentTimeMillis()
    /**
     * Wall-clock time minus the time since boot estimates when the device started.
     */
    override fun getBootTime() = System.currentTimeMillis() - SystemClock.elapsedRealtime()
    override fun getOsBuildVersion(): String = Build.DISPLAY
    override fun getKernelVersion(): String = System.getProperty("os.version").orEmpty()
    /**
     * True if an su binary exists at any of these three paths.
     */
    override fun isDeviceRooted() = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su").any { File(it).exists() }
    override fun isDeviceEmulator() = Build.FINGERPRINT.contains("generic") || Build.FINGERPRINT.contains("robolectric")
    override fun getSupportedAbis(): Array<String> = Build.SUPPORTED_ABIS
    override fun getBrandName(): String = Build.BRAND
    override fun getModelName(): String = Build.MODEL
    override fun getModelId(): String = Build.DEVICE
    override fun getStorageFree() = dataDir.availableBytes
    override fun getStorageSize() = dataDir.totalBytes
    override fun getDeviceLanguage(): String = Locale.getDefault().language
    override fun getTimeZone(): String = TimeZone.getDefault().id
}

object SdkUserPersonalData : UserPersonalData {
    /** No advertising id is read here: the SDK keeps one it generated. */
    override fun getIfa(): String {
        val prefs = ContextHolder.instance.applicationContext.getSharedPreferences("appodeal_services", Context.MODE_PRIVATE)
        // The first call makes a random UUID and stores it; later calls return the stored one.
        return prefs.getString("ifa", null) ?: UUID.randomUUID().toString().also { prefs.edit().putString("ifa", it).apply() }
    }
    /**
     * Always true, since the id above is always generated.
     */
    override fun wasAdIdGenerated() = true
    override fun getCachedToken(): JSONObject? = null
    override fun getExtraData(): JSONObject? = AppConfig.ext
    override fun getCountry(): String = Locale.getDefault().country
}
