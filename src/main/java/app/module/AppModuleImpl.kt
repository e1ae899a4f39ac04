/*
 * Implements the app-level module interface registered under a router path, passing most calls
 * straight to helpers for build time, crash flags, plugin data, HTTP common params and build
 * config. The one stateful method is reportBootTime. It reads the start timestamps held in MyApp
 * and SplashActivity, sends a single boot-duration event, and then zeroes those timestamps so that
 * later calls return early.
 */
package app.module

import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.analytics.Analytics
import com.meta.box.MyApp
import com.meta.box.SplashActivity
import com.meta.box.boottime.BootSpeedHelper
import com.meta.box.constant.AppToggleControl
import com.meta.box.httpinit.HttpInit
import com.meta.common.base.LibApp
import com.meta.p4n.trace.L
import com.meta.pluginmgr.MetaPluginMgr
import com.meta.pluginmgr.MetaPluginMgrActivity
import com.meta.router.interfaces.IAppModule
import com.tools.growth.hybf2022.R
import app.analytics.event.AnalyticsConfig
import app.tracking.ActivityTracker
import app.launcher.config.ExcludedPackageList
import app.module.support.CrashReporter
import app.module.support.build.BuildConfigProvider

@Route(path = "/app/module", name = "主页模块")
class AppModuleImpl : IAppModule {

    override fun onCreate() {
        super<IAppModule>.onCreate()
    }

    override fun onDestroy() {
        super<IAppModule>.onDestroy()
    }

    override fun buildTime(): String {
        return LibApp.context.getString(R.string.build_time).orEmpty()
    }

    /**
     * Boot cost is the splash segment plus the main segment. For example, launchTimeMillis 1000
     * and bootEndTime 1800 give 800, and launchTime 2000 read when the clock is at 2500 gives 500,
     * so 1300 is sent.
     */
    override fun reportBootTime(
        iAbTest: Boolean,
       isRestart: Boolean,
        referrer: String,
        className: String
    ) {
        L.d("launcher_pkg_name: " + "showAppBootTime,$referrer")
        BootSpeedHelper.onMethodEnter("AppModuleImpl", "reportBootTime")
        // Any one of these conditions skips the report. A launchTimeMillis of zero or below means
        // a report was already sent or timing never started, and the referrer must contain an
        // entry of ExcludedPackageList.
        if (isRestart
            || !iAbTest
            || MyApp.launchTimeMillis <= 0
            || !isWhiteListed(referrer)
        ) {
            // The skip path clears the same shared timestamps as the success path, so no partial
            // timing carries over to a later call.
            MyApp.launchTimeMillis = 0
            SplashActivity.bootEndTime = 0
            SplashActivity.launchTime = 0
            return
        }
        // Each segment is the difference between two timestamps set elsewhere, and this method
        // only reads them.
        val splashBootCostTime = SplashActivity.bootEndTime - MyApp.launchTimeMillis
        val mainBootCostTime = System.currentTimeMillis() - SplashActivity.launchTime
        val bootCostTime = splashBootCostTime + mainBootCostTime
        L.d(
            "launcher_pkg_name: " + "发送埋点",
            "bootCostTime:$bootCostTime",
            "splashBootCostTime:$splashBootCostTime",
            "mainBootCostTime:$mainBootCostTime"
        )
        Analytics.kind(AnalyticsConfig.analyticsKind()).put("activity", className).put("bootCostTime", bootCostTime)
            .put("splashBootCostTime", splashBootCostTime)
            .put("mainBootCostTime", mainBootCostTime).send()
        ActivityTracker.track(className)
        BootSpeedHelper.onMethodExit()
        BootSpeedHelper.recordEndBootTime(
            bootCostTime,
            splashBootCostTime,
            mainBootCostTime
        )
        // Once launchTimeMillis is cleared, the launchTimeMillis <= 0 check blocks any second
        // report for the same launch.
        MyApp.launchTimeMillis = 0
        SplashActivity.bootEndTime = 0
        SplashActivity.launchTime = 0
    }

    /**
     * Returns true when any listed entry appears as a substring of referrer, and false for an
     * empty list.
     */
    private fun isWhiteListed(referrer: String): Boolean {
        return ExcludedPackageList.packages.indexOfFirst {
            referrer.contains(it)
        } >= 0
    }

    override fun onHappenCrash(isHappened: Boolean) {
        CrashReporter.onHappenCrash(isHappened)
    }

    override fun gotoPluginMgrActivity() {
        val intent = Intent(LibApp.context, MetaPluginMgrActivity::class.java)
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        LibApp.context.startActivity(intent)
    }

    override fun getToggleAdapterDisplaySize(): Boolean {
        return AppToggleControl.isAdapterDisplaySize()
    }

    override fun getBuildConfigMap(): Map<String, Any> {
        L.d("LibBuildPathUtil", "getBuildConfigMap:", "getBuildConfigMap")
      return  BuildConfigProvider.getConfigMap()
    }

    override fun getCommonParams(isAnalytics: Boolean): Map<String, Any> {
        L.d("HttpInit插件化", "app模块", "AppModuleImpl")
        return HttpInit.getCommonParams(isAnalytics)
    }

    override fun getPluginVersionMap(): Map<String, Int> {
        return MetaPluginMgr.getInstalledPlugins()
    }

    override fun getRePluginVersion() = "2.3.4.45"

}
