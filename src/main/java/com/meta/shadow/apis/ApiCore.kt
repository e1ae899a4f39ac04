package com.meta.shadow.apis

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.meta.common.base.LibApp
import com.meta.replugin.RePlugin
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps one implementation of each shadow-API interface, for the host and its plugins.
 */
object ApiCore {
    private val apis = ConcurrentHashMap<Class<*>, Any>()

    @JvmStatic
    fun <T : Any> register(clazz: Class<T>, impl: T) {
        apis[clazz] = impl
    }

    @JvmStatic
    fun <T> get(clazz: Class<T>): T = clazz.cast(apis[clazz] ?: error("No implementation of ${clazz.name}"))

    /**
     * Calls [block] on the main thread with the implementation, as soon as there is one, or with null
     * once [timeoutMillis] has passed with none.
     */
    @JvmStatic
    fun <T> asyncRun(clazz: Class<T>, timeoutMillis: Long = 5000, block: (T?) -> Unit) {
        val deadline = SystemClock.uptimeMillis() + timeoutMillis
        val handler = Handler(Looper.getMainLooper())
        handler.post(object : Runnable {
            override fun run() {
                val api = apis[clazz]
                when {
                    api != null -> block(clazz.cast(api))
                    SystemClock.uptimeMillis() >= deadline -> block(null)
                    else -> handler.postDelayed(this, 100)
                }
            }
        })
    }

    @JvmStatic
    fun isPluginReady(name: String) = RePlugin.isPluginInstalled(name)

    /** The context that a plugin runs in, once it is ready; plugins share the host's. */
    @JvmStatic
    fun getContextByName(name: String): Context? = if (isPluginReady(name)) LibApp.context else null
}
