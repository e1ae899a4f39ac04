package com.meta.box.initialize

import android.content.Intent
import com.meta.box.MyApp
import modules.app.debug.DebugBridgeCore
import java.util.concurrent.TimeUnit

object EnvironmentConfig {

    /**
     * Unknown tags return null; callers must cast each value to the type its tag holds.
     */
    fun getConfigValue(tag: String): Any? {
        return when (tag) {
            "KILL_HOST_ENABLE_WHEN_PLUGIN" -> false
            "META_APP_VERSION_CODE" -> 2596039
            "IS_AUTO_TEST" -> isAutoTest
            "AUTO_PLUGIN_PROCESS" -> true
            "GAME_CACHE_EXPIRED" -> TimeUnit.HOURS.toMillis(1L)
            "META_APP_VERSION_NAME" -> "2.59.60.39"
            "PERMISSION_REQUEST_IN_PLUGIN_APP" -> true
            "MY_APPLICATION" -> MyApp.instance
            "IS_SEND_LOG" -> DebugBridgeCore.sendLog
            "META_SERVICE_INIT_INTENT" -> Intent().apply {
                putExtra("appVersion", "2.59.60.39")
            }

            "RECOMMENDED_LIFE_PERIOD" -> TimeUnit.HOURS.toSeconds(8L).toInt()
            else -> null
        }
    }

    val isAutoTest: Boolean by lazy { false }
}
