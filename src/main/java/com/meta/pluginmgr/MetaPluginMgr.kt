package com.meta.pluginmgr

import com.meta.replugin.RePlugin
import com.meta.shadow.apis.ApiCore

object MetaPluginMgr {
    /** The installed plugins with their version codes; [onlyReady] leaves out those not ready. */
    fun getInstalledPlugins(onlyReady: Boolean = false): HashMap<String, Int> =
        HashMap(RePlugin.getPlugins().filterKeys { !onlyReady || ApiCore.isPluginReady(it) })
}
