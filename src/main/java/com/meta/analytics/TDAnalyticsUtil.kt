/*
 * Reads the device id stored in the "td_analytics" MMKV store; the id counts as initialized once
 * it is non-null.
 */
package com.meta.analytics

import com.tencent.mmkv.MMKV

/**
 * The device id that the TalkingData SDK gave this device, once it has given one.
 */
object TDAnalyticsUtil {
    private val kv get() = MMKV.mmkvWithID("td_analytics")

    fun isIdInitialized() = getTDDeviceId() != null

    fun getTDDeviceId(): String? = kv.getString("device_id", null)
}
