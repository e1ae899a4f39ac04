package com.meta.pluginmgr

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

/** Shows the installed plugins, one "name: version" a line. */
class MetaPluginMgrActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = MetaPluginMgr.getInstalledPlugins().toSortedMap().entries.joinToString("\n") { "${it.key}: ${it.value}" }
        })
    }
}
