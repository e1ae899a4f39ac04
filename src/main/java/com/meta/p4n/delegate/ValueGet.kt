package com.meta.p4n.delegate

import com.meta.config.LibBuildConfig

/**
 * Looks a value up by its name; an unknown name gives null.
 */
object ValueGet {
    private val values = mapOf<String, () -> Any?>(
        "getRequestPrefix" to { LibBuildConfig.PLUGIN_HOTFIX_URL }
    )

    fun invoke(name: String): Any? = values[name]?.invoke()
}
