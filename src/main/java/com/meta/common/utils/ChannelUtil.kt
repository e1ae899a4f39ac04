package com.meta.common.utils

import com.meta.common.base.LibApp
import java.util.Properties

/**
 * The distribution channel and the channel's "super recommend" game, from the channel.properties
 * asset that each channel's build carries.
 */
object ChannelUtil {
    private val props by lazy {
        Properties().apply { runCatching { LibApp.context.assets.open("channel.properties").use(::load) } }
    }

    @JvmStatic
    fun getChannel(): String = props.getProperty("channel", "default")

    @JvmStatic
    fun getApkChannel(): String = props.getProperty("apk_channel", getChannel())

    @JvmStatic
    fun getSuperRecommendGameId(def: String): String = props.getProperty("super_game_id", def)

    @JvmStatic
    fun getSuperRecommendGamePkg(def: String): String = props.getProperty("super_game_pkg", def)
}
