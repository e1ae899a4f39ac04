/*
 * Polls a hotfix service for one module, downloads the zip it offers when that differs from the
 * stored one, and records when it last asked. checkHotfix works out a wait from the saved
 * timestamp and cooldown, then sends the request after that delay. It hands the reply to
 * handleResponse, saves the time and calls itself again, so one call keeps a chain going until
 * HotfixSwitch reports disabled. handleResponse downloads under a lock shared by every instance,
 * checks the zip, then writes its url and hash to a side file. getValidHotfixFile returns the zip
 * only while its current hash matches that side file, and unreadable state files fall back to
 * defaults instead of failing.
 */
package com.meta.loader

import android.text.TextUtils
import com.meta.KernerToggleControl
import com.meta.analytics.Analytics
import com.meta.analytics.Event
import com.meta.config.LibBuildConfig
import com.meta.loader.constant.HotfixEvent
import com.meta.p4n.delegate.ValueGet
import lib.core.analytics.event.AnalyticsConfig
import lib.core.hotfix.config.HotfixSwitch
import lib.core.util.UserInfo
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.math.max
import org.json.JSONObject

class HotfixHandler(
    private val moduleName: String,
    moduleRoot: File,
    getHotfixKey: () -> String
) {
    companion object {
        private val logger = newLogger("hotfix-handler")
        private val defaultCooldown = TimeUnit.HOURS.toMillis(1)
        private val minWaitMillis = TimeUnit.SECONDS.toMillis(15)
        /**
         * Lives in the companion, so downloads are serialized across all instances in the process,
         * even for different modules.
         */
        private val downloadLock = Any()
    }

    /**
     * getHotfixKey runs at most once, on the first request or analytics event rather than at
     * construction.
     */
    private val hotfixKey by lazy { getHotfixKey() }

    private val timestampFile: File = File(moduleRoot, "l2t.r5t.t2e")

    private val hotfixZipFile: File = File(moduleRoot, "p4n.h4x")

    private val urlHashFile: File = File(moduleRoot, "p4n.h4x.i2o")

    /**
     * Gives 0 when the file is missing, unreadable or lacks the key.
     */
    fun getTimestamp(): Long {
        return try {
            JSONObject(readFileText(timestampFile)).getLong("timestamp")
        } catch (e: Throwable) {
            0L
        }
    }

    fun checkHotfix() {
        val time = System.currentTimeMillis()
        val timestampInfo = readTimestampInfo()
        // Example: last check 20 minutes ago with the default one-hour cooldown gives a wait of 40
        // minutes. If the cooldown has already passed, the difference is negative and the max
        // raises it to 15 seconds.
        val delta = time - getOrDefault(timestampInfo::getLong, "timestamp", 0L)
        val waitTime =
            max(minWaitMillis, getOrDefault(timestampInfo::getLong, "cd", defaultCooldown) - delta)
        logger.i("wait:", waitTime, "lastDelta:", delta)
        // The wait is logged first, but no delayed check is scheduled when disabled, which ends
        // the chain.
        if (HotfixSwitch.disabled) {
            return
        }
        // Each attempt saves its time and schedules the next check, whatever its outcome.
        runDelayed(waitTime) {
            // -1 means the server sent no cooldown, and saveTimestamp then keeps the previously
            // stored one.
            var cd = -1L
            try {
                var urlString = (ValueGet.invoke("getRequestPrefix") as String) + "/hotfix/module/getInfo"
                var requestArgs = "appVersion=${LibBuildConfig.META_VERSION_NAME}&module=$moduleName&key=$hotfixKey&userId=${UserInfo.userId()}"
                // For this module only, a non-empty kernel version adds an extra argument and
                // switches to the kernel endpoint.
                if (moduleName == "a00.x4i.p2h.api") {
                    val kernelVersion = KernerToggleControl.state.kernelVersion()
                    if (!TextUtils.isEmpty(kernelVersion)) {
                        Analytics.kind(AnalyticsConfig.config.current()).put("kernelVersion", kernelVersion).send()
                        requestArgs += "&kernelABVersion=$kernelVersion"
                        urlString = (ValueGet.invoke("getRequestPrefix") as String) + "/hotfix/module/getInfoKernel"
                    }
                }
                // The request events carry this hash rather than the URL, so both events of one
                // request can be matched.
                val urlHash = urlString.hashCode()
                logger.i("url:", urlString)
                logger.i("args:", requestArgs)
                logger.i("url hash:", urlHash)
                HotfixEvent.sendByQueue(
                    createEventBuilder(HotfixEvent.EVENT_HOTFIX_REQUEST_STARTUP)
                        .put("url_hash", urlHash)
                )
                // A null body is treated as a failed request.
                val returnObj = urlString.requestInfo(body = requestArgs).body()
                val complete = createEventBuilder(HotfixEvent.EVENT_HOTFIX_REQUEST_COMPLETE)
                    .put("url_hash", urlHash)
                if (returnObj != null) {
                    // A reply without cd falls back to one hour, and a missing return_code is
                    // reported as 404.
                    cd = getOrDefault(returnObj::getLong, "cd", defaultCooldown)
                    complete.put("succeeded", true)
                        .put("code", getOrDefault(returnObj::getInt, "return_code", 404))
                        .put("cd", cd)
                    handleResponse(returnObj)
                } else {
                    logger.e("request failed:", urlString)
                    complete.put("succeeded", false)
                }
                HotfixEvent.sendByQueue(complete)
            } finally {
                saveTimestamp(cd)
                checkHotfix()
            }
        }
    }

    private fun handleResponse(resultJson: JSONObject) {
        // Anything but 200 ends handling with nothing downloaded or written.
        val code = getOrDefault(resultJson::getInt, "return_code", 404)
        logger.i("h4x", resultJson)
        if (code != 200) {
            return
        }
        val dataObj = getOrNull(resultJson::getJSONObject, "data") ?: return
        val downloadUrl = getOrNull(dataObj::getString, "url") ?: return
        // Skips the download when the URL is unchanged and the stored hash still matches the zip
        // on disk.
        readUrlHashInfo().also { urlHashInfo ->
            if (getOrNull(urlHashInfo::getString, "url") == downloadUrl &&
                getOrNull(urlHashInfo::getString, "hash") == getZipHash()
            ) {
                logger.i("no need to download again", downloadUrl)
                return
            }
        }
        synchronized(downloadLock) {
            HotfixEvent.sendByQueue(createEventBuilder(HotfixEvent.EVENT_HOTFIX_DOWNLOAD_STARTUP))
            val startTime = System.currentTimeMillis()
            // A thrown download is reported as a failed completion and rethrown, while a false
            // result is reported and simply returns.
            val downloaded = try {
                downloadUrl.downloadFile(hotfixZipFile)
            } catch (e: Throwable) {
                HotfixEvent.sendByQueue(
                    createEventBuilder(HotfixEvent.EVENT_HOTFIX_DOWNLOAD_COMPLETE)
                        .put("succeeded", false)
                        .put("time_cost_ms", System.currentTimeMillis() - startTime)
                )
                logger.i("download", "failed", hotfixZipFile)
                throw e
            }
            HotfixEvent.sendByQueue(
                createEventBuilder(HotfixEvent.EVENT_HOTFIX_DOWNLOAD_COMPLETE)
                    .put("succeeded", downloaded)
                    .put("time_cost_ms", System.currentTimeMillis() - startTime)
            )
            logger.i("download", if (downloaded) "ok" else "failed", hotfixZipFile)
            if (!downloaded) {
                return
            }
        }
        // Validation runs after the lock is released.
        val zipIsValid = isValidZip(hotfixZipFile)
        if (!zipIsValid) {
            logger.e("invalid zip", hotfixZipFile)
        }
        HotfixEvent.sendByQueue(
            createEventBuilder(HotfixEvent.EVENT_HOTFIX_DOWNLOAD_ZIP_CHECK)
                .put("valid", zipIsValid)
        )
        if (!zipIsValid) {
            return
        }
        // The side file is written only for a zip that downloaded and passed validation, which is
        // what getValidHotfixFile relies on.
        JSONObject().apply {
            put("url", downloadUrl)
            put("hash", hotfixZipFile.computeHash())
            writeJsonFile(this, urlHashFile)
        }
    }

    /**
     * A cd of zero or less leaves the stored cooldown untouched and updates only the timestamp.
     */
    private fun saveTimestamp(cd: Long) {
        val timestampInfo = readTimestampInfo()
        timestampInfo.put("timestamp", System.currentTimeMillis())
        if (cd > 0) {
            timestampInfo.put("cd", cd)
        }
        writeJsonFile(timestampInfo, timestampFile)
    }

    private fun getZipHash(): String {
        return try {
            hotfixZipFile.computeHash()
        } catch (e: Throwable) {
            "unknown"
        }
    }

    private fun readUrlHashInfo(): JSONObject {
        return try {
            readJsonFile(urlHashFile)
        } catch (e: Throwable) {
            JSONObject().apply {
                put("url", "unknown")
                put("hash", "unknown")
            }
        }
    }

    private fun readTimestampInfo(): JSONObject {
        return try {
            readJsonFile(timestampFile)
        } catch (e: Throwable) {
            JSONObject().apply {
                put("timestamp", 0L)
                put("cd", defaultCooldown)
            }
        }
    }

    /**
     * Returns null whenever the zip's current hash differs from the one recorded at download, for
     * example after the file changes.
     */
    fun getValidHotfixFile(): File? {
        val urlHashInfo = readUrlHashInfo()
        return if (getOrNull(urlHashInfo::getString, "hash") == getZipHash()) {
            hotfixZipFile
        } else {
            null
        }
    }

    private fun createEventBuilder(event: Event): Analytics.Builder {
        return addCommonFields(event.builder())
    }

    private fun addCommonFields(builder: Analytics.Builder): Analytics.Builder {
        return builder
            .put("module", moduleName)
            .put("hotfix_key", hotfixKey)
    }

    /**
     * Any Throwable from the getter, such as a JSONException for a missing key or wrong type,
     * yields defaultValue.
     */
    private fun <T> getOrDefault(function: (param: String) -> T, key: String, defaultValue: T): T {
        return try {
            function(key)
        } catch (e: Throwable) {
            defaultValue
        }
    }

    private fun <T> getOrNull(function: (param: String) -> T?, key: String): T? {
        return getOrDefault(function, key, null)
    }
}
