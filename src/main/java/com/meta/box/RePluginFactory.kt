/*
 * Sets up the plugin framework. init remembers the process name, and getConfig builds the config
 * from it, with plugins kept under files/plugins. init must run before getConfig, or the config
 * gets an empty name. Both shipped plugins carry the host's own version code.
 */
package com.meta.box

import android.content.Context
import com.meta.config.LibBuildConfig
import com.meta.replugin.RePlugin
import com.meta.replugin.RePluginConfig
import java.io.File

/**
 * Sets up the plugin framework for the host: its config for this process and the plugins the app
 * ships with.
 */
object RePluginFactory {
    /** The plugins built with the app, with their version codes. */
    val plugins = mapOf("business" to LibBuildConfig.META_VERSION_CODE, "mainpage" to LibBuildConfig.META_VERSION_CODE)
    private var processName = ""

    fun init(context: Context, processName: String) {
        this.processName = processName
    }

    fun getConfig(context: Context) = RePluginConfig(File(context.filesDir, "plugins"), processName)

    fun loadAllPlugins() {
        plugins.forEach(RePlugin::install)
    }

    fun preCreatePluginDexClassloader(context: Context) {
        plugins.keys.forEach(RePlugin::fetchClassLoader)
    }
}
