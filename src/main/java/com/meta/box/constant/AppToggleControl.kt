/*
 * Reads remote toggles from the "app_toggle" MMKV store. Display-size adaptation defaults to off,
 * and slot keys are rs_config_ plus the index, for example rs_config_3.
 */
package com.meta.box.constant

import com.tencent.mmkv.MMKV

/**
 * The app's remote toggles, as last received.
 */
object AppToggleControl {
    private val kv get() = MMKV.mmkvWithID("app_toggle")

    fun isAdapterDisplaySize() = kv.getBoolean("adapter_display_size", false)

    /** Remote-config slot [index]; null when it is not set. */
    fun getRsConfig(index: Int): String? = kv.getString("rs_config_$index", null)
}
