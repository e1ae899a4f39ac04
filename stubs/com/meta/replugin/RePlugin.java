/*
 * Stand-in for the RePlugin plugin framework, in the obfuscated form the host calls it: a_2.a(app,
 * config) attaches the host, a_2.a() marks it created. It keeps the host config and the plugins it
 * was given; plugins run in the host's own class loader.
 */
package com.meta.replugin;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class RePlugin {
    private static final Map<String, Integer> PLUGINS = new HashMap<>();
    private static boolean debugger;

    public static class a_2 {
        static Application host;
        static RePluginConfig config;
        static boolean created;

        public static void a(Application app, RePluginConfig config) {
            host = app;
            a_2.config = config;
        }

        public static void a() {
            created = true;
        }
    }

    public static void enableDebugger(Context context, boolean enable) {
        debugger = enable;
    }

    public static synchronized void install(String name, int version) {
        PLUGINS.put(name, version);
    }

    public static synchronized boolean isPluginInstalled(String name) {
        return PLUGINS.containsKey(name);
    }

    public static synchronized Map<String, Integer> getPlugins() {
        return new HashMap<>(PLUGINS);
    }

    public static ClassLoader fetchClassLoader(String name) {
        // Gives the host's class loader, unlike RePlugin, which gives a loader for the plugin's
        // own code.
        return isPluginInstalled(name) ? a_2.host.getClassLoader() : null;
    }
}
