/*
 * Answers configuration lookups keyed by string tag, using fixed values or values from the build
 * config, the debug bridge and MyApp; any unknown tag returns null.
 */
package com.meta.box.initialize

import android.content.Intent
import com.meta.box.MyApp
import com.meta.config.LibBuildConfig
import modules.app.debug.DebugBridgeCore
import java.util.concurrent.TimeUnit

object EnvironmentConfig {

    /**
     * The result type depends on the tag, so callers must cast: GAME_CACHE_EXPIRED is a Long of
     * 3,600,000 ms and RECOMMENDED_LIFE_PERIOD is an Int of 28,800 seconds. MY_APPLICATION throws
     * if it is read before attachBaseContext.
     */
    fun getConfigValue(tag: String): Any? {
        return when (tag) {
            "KILL_HOST_ENABLE_WHEN_PLUGIN" -> false
            "META_APP_VERSION_CODE" -> LibBuildConfig.META_VERSION_CODE
            "IS_AUTO_TEST" -> isAutoTest
            "AUTO_PLUGIN_PROCESS" -> true
            "GAME_CACHE_EXPIRED" -> TimeUnit.HOURS.toMillis(1L)
            "META_APP_VERSION_NAME" -> LibBuildConfig.META_VERSION_NAME
            "PERMISSION_REQUEST_IN_PLUGIN_APP" -> true
            "MY_APPLICATION" -> MyApp.instance
            "IS_SEND_LOG" -> DebugBridgeCore.sendLog
            "META_SERVICE_INIT_INTENT" -> Intent().apply {
                // Each lookup builds a new Intent.
                putExtra("appVersion", LibBuildConfig.META_VERSION_NAME)
            }

            "RECOMMENDED_LIFE_PERIOD" -> TimeUnit.HOURS.toSeconds(8L).toInt()
            else -> null
        }
    }

    /**
     * Lazy, but the value is always false.
     */
    val isAutoTest: Boolean by lazy { false }
}
