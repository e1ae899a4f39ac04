/*
 * Stand-in for RePlugin's host configuration: the folder the plugins live in and the process it was
 * made for.
 */
package com.meta.replugin;

import java.io.File;

public class RePluginConfig {
    public final File pluginDir;
    public final String processName;

    public RePluginConfig(File pluginDir, String processName) {
        this.pluginDir = pluginDir;
        this.processName = processName;
    }
}
