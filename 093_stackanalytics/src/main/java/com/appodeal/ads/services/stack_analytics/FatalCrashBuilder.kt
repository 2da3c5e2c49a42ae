/*
 * Fills a crash report as a JSON object: a fatal level with the current time, installer tags, a
 * contexts object with app, os and device sections, and an extra object with SDK, session and user
 * identifiers. Every value is read from the SessionData and Context passed in at construction, so
 * each call of the instance as a (JsonObjectBuilder) -> Unit writes a new report into the builder
 * it receives. The app and os sections come from JSON objects held on SessionData and are filled
 * only while those objects are empty, while device and extra are rebuilt on every call. Each
 * section sits inside runCatching, so a failing lookup is logged and that section becomes an empty
 * object while the rest of the report is still built.
 */
package com.appodeal.ads.services.stack_analytics

import android.content.Context
import android.os.Build
import android.util.Log
import com.appodeal.ads.modules.common.internal.ext.JsonObjectBuilder
import com.appodeal.ads.modules.common.internal.ext.jsonObject
import org.json.JSONArray

internal class FatalCrashBuilder(
    private val data: SessionData, private val context: Context
) : (JsonObjectBuilder) -> Unit {

    override fun invoke(builder: JsonObjectBuilder) {
        with(builder) {
            // formatTime returns null when formatting fails, so this value can be null; the time
            // is taken when the builder runs.
            hasValue("timestamp", data.formatTime(System.currentTimeMillis()))
            hasValue("level", "fatal")
            hasObject("tags", jsonObject {
                hasValue("installerStore", data.applicationData.getInstaller(context))
                hasValue("isSideLoaded", data.applicationData.isSideLoaded(context))
            })
            // Outer guard: anything thrown in this block outside the inner guards turns the whole
            // contexts entry into an empty object.
            hasObject("contexts", runCatching {
                jsonObject {
                    // App details are looked up only while appJson has no keys; otherwise the
                    // block is skipped and appJson is attached with whatever it already holds.
                    if (data.appJson.length() == 0) {
                        runCatching {
                            jsonObject(data.appJson) {
                                hasValue("app_build", data.applicationData.getVersionCode(context))
                                hasValue("app_identifier", data.applicationData.getPackageName(context))
                                hasValue("app_name", data.applicationData.appName)
                                hasValue("app_start_time", data.formatTime(data.applicationData.startAppTime))
                                hasValue("app_version", data.applicationData.getVersionName(context))
                            }
                        }.onFailure { Log.d("StackAnalytics", "Exception", it) }
                    }
                    // Attached even when filling failed, because that failure was only logged, so
                    // the app entry can be partial or empty.
                    hasObject("app", data.appJson)
                    // Same rule as for appJson: os fields are looked up only while osJson has no
                    // keys.
                    if (data.osJson.length() == 0) {
                        runCatching {
                            jsonObject(data.osJson) {
                                hasValue("build", data.deviceData.osBuildVersion)
                                hasValue("kernel_version", data.deviceData.kernelVersion)
                                hasValue("name", "Android")
                                hasValue("rooted", data.deviceData.isDeviceRooted)
                                hasValue("version", data.applicationData.buildVersion)
                            }
                        }.onFailure { Log.d("StackAnalytics", "Exception", it) }
                    }
                    hasObject("os", data.osJson)
                    // Device data is gathered on every call, and its own guard means a throwing
                    // getter empties only the device entry, leaving app and os in place.
                    hasObject("device", runCatching {
                        jsonObject {
                            hasArray("archs", JSONArray(listOf(data.deviceData.supportedAbis)))
                            // The battery level is widened to a Double before it is stored.
                            hasValue(
                                "battery_level",
                                data.deviceData.getBatteryLevel(context).toDouble()
                            )
                            hasValue("boot_time", data.formatTime(data.deviceData.bootTime))
                            hasValue("brand", data.deviceData.brandName)
                            hasValue(
                                "connection_type",
                                data.deviceData.getConnectionType(context)
                            )
                            hasValue("family", data.deviceData.modelName)
                            hasValue("free_memory", data.deviceData.getTotalFreeRam(context))
                            hasValue("free_storage", data.deviceData.storageFree)
                            // The advertising identifier serves as the device id and appears again
                            // under extra.appodeal.ifa.
                            hasValue("id", data.userPersonalData.ifa)
                            hasValue("language", data.deviceData.deviceLanguage)
                            hasValue(
                                "low_memory",
                                data.deviceData.getLowRamMemoryStatus(context)
                            )
                            hasValue("manufacturer", Build.MANUFACTURER)
                            hasValue("memory_size", data.deviceData.getAppRamSize(context))
                            hasValue("model", data.deviceData.modelName)
                            hasValue("model_id", data.deviceData.modelId)
                            hasValue("name", data.deviceData.getDeviceName(context))
                            hasValue("online", data.deviceData.isConnected)
                            hasValue("simulator", data.deviceData.isDeviceEmulator)
                            hasValue("storage_size", data.deviceData.storageSize)
                            hasValue("timezone", data.deviceData.timeZone)
                        }
                    }.getOrElse { Log.d("StackAnalytics", "Exception", it); jsonObject { } })
                }
            }.getOrElse { Log.d("StackAnalytics", "Exception", it); jsonObject { } })
            // Extra holds a single nested appodeal object; an exception anywhere inside it leaves
            // extra as an empty object.
            hasObject("extra", runCatching {
                jsonObject {
                    hasObject("appodeal", jsonObject {
                        hasValue("sdk", data.applicationData.sdkVersion)
                        hasValue("app_key", data.applicationData.getSdkKey(context))
                        hasValue("ifa", data.userPersonalData.ifa)
                        hasValue("adidg", data.userPersonalData.wasAdIdGenerated())
                        hasValue("timestamp", data.deviceData.getTimeStamp())
                        hasValue("framework", data.applicationData.frameworkName)
                        hasValue("framework_version", data.applicationData.frameworkVersion)
                        hasValue("plugin_version", data.applicationData.pluginVersion)
                        hasValue("segment_id", data.applicationData.segmentId)
                        hasValue("session_uuid", data.applicationData.sessionUuid)
                        hasValue("session_uptime", data.applicationData.uptime)
                        hasValue("session_uptime_m", data.applicationData.uptimeMono)
                        // token and ext are attached as nested objects taken from
                        // UserPersonalData, not as single values.
                        hasObject("token", data.userPersonalData.cachedToken)
                        hasObject("ext", data.userPersonalData.extraData)
                        hasValue("package", data.applicationData.getPackageName(context))
                        hasValue("package_version", data.applicationData.getVersionName(context))
                        hasValue("package_code", data.applicationData.getVersionCode(context))
                    })
                }
            }.getOrElse { Log.d("StackAnalytics", "Exception", it); jsonObject { } })
        }
    }
}
