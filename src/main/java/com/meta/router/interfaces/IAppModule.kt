package com.meta.router.interfaces

/** The app module's service for other modules and plugins. */
interface IAppModule {
    fun onCreate() {}

    fun onDestroy() {}

    fun buildTime(): String

    fun reportBootTime(iAbTest: Boolean, isRestart: Boolean, referrer: String, className: String)

    fun onHappenCrash(isHappened: Boolean)

    fun gotoPluginMgrActivity()

    fun getToggleAdapterDisplaySize(): Boolean

    fun getBuildConfigMap(): Map<String, Any>

    fun getCommonParams(isAnalytics: Boolean): Map<String, Any>

    fun getPluginVersionMap(): Map<String, Int>

    fun getRePluginVersion(): String
}
