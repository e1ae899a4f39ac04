/*
 * Reads splash-ad settings from the "splash_ad" MMKV store through one shared instance. prepare
 * must run before getSplashBean, which otherwise gives null or the last prepared ad.
 */
package com.meta.box.launch

import com.google.gson.Gson
import com.tencent.mmkv.MMKV

/** The in-house splash ad: its image and the link it opens. */
data class MetaSplashBean(val iconUrl: String?, val jumpUrl: String?)

/**
 * Decides the splash ad from what the ad config stored: the ad type (0 none, 1 in-house,
 * 2 third-party) and the in-house ad. It also counts the ads shown.
 */
class SplashUtil private constructor() {
    private val kv get() = MMKV.mmkvWithID("splash_ad")
    private var bean: MetaSplashBean? = null

    fun getAdType() = kv.getInt("ad_type", 0)

    /** Reads the in-house ad, if one is stored. */
    fun prepare() {
        // Gson parses the stored JSON into the bean; a missing key leaves the bean null.
        bean = kv.getString("splash_bean", null)?.let { Gson().fromJson(it, MetaSplashBean::class.java) }
    }

    fun getSplashBean() = bean

    fun recordMineAdShow() = count("mine_ad_shows")

    fun recordTtAdShow() = count("tt_ad_shows")

    private fun count(key: String) {
        // Read, then write back one more: for example, a stored 4 becomes 5, and a missing key
        // becomes 1.
        kv.putInt(key, kv.getInt(key, 0) + 1)
    }

    companion object {
        val instance = SplashUtil()
    }
}
