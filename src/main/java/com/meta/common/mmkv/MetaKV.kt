/*
 * Wraps two MMKV stores: "meta_kv" for general booleans and strings, and "buy_live", reached
 * through MMKVManager.
 */
package com.meta.common.mmkv

import com.tencent.mmkv.MMKV

/**
 * The app's general key-value store.
 */
object MetaKV {
    private val kv get() = MMKV.mmkvWithID("meta_kv")

    fun putBoolean(key: String, value: Boolean) {
        kv.putBoolean(key, value)
    }

    fun putString(key: String, value: String) {
        kv.putString(key, value)
    }

    /**
     * A missing boolean gives false unless a default is passed, and a missing string gives null.
     */
    fun getBoolean(key: String, def: Boolean = false) = kv.getBoolean(key, def)

    fun getString(key: String): String? = kv.getString(key, null)
}

object MMKVManager {
    /** The store of the "buy live" attribution data. */
    @JvmStatic
    fun getBuyLiveMMKV(): MMKV = MMKV.mmkvWithID("buy_live")
}
