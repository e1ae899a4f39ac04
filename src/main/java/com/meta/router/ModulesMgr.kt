package com.meta.router

import app.tracking.ActivityTracker
import com.alibaba.android.arouter.launcher.ARouter
import com.meta.router.interfaces.IAppModule
import com.meta.router.interfaces.func.analyticsfunc.TrackingModule

/**
 * Gives the module that serves an interface: the routed one, or the app's own.
 */
object ModulesMgr {
    private val routes = mapOf<Class<*>, String>(IAppModule::class.java to "/app/module")
    private val modules = mapOf<Class<*>, Any>(TrackingModule::class.java to ActivityTracker)

    fun <T> get(clazz: Class<T>): T = clazz.cast(modules[clazz] ?: ARouter.n.b().a(routes.getValue(clazz)).navigation(null))
}
