/*
 * Starts the app process in two stages. attachBaseContext decides whether logging is on, starts
 * boot timing, passes the base context and this application to the shared libraries, turns off an
 * EMUI API cache, then sets up the plugin framework and runs the attach hooks before
 * LibInitializer. onCreate sets the application context, wraps super.onCreate in MyAppLife hooks,
 * finishes plugin setup and runs BBHelper, with extra host setup only in the H process type. The
 * companion holds process-wide values that these callbacks fill in.
 */
package com.meta.box

import android.app.Application
import android.common.HwFrameworkFactory
import android.content.Context
import com.meta.box.boottime.BootSpeedHelper
import com.meta.box.initialize.MyAppLife
import com.meta.box.initialize.TimeRecorder
import com.meta.common.base.LibApp
import com.meta.common.room.MetaDBHelper
import com.meta.common.utils.DeviceUtil
import com.meta.common.utils.ProcessUtil
import com.meta.config.LibBuildConfig
import com.meta.p4n.tags.enums.initialize.ProcessType
import com.meta.p4n.trace.LoggerManager
import com.meta.replugin.RePlugin
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.func.analyticsfunc.TrackingModule
import modules.app.base.setup.ExcludedPackageList
import modules.app.base.setup.LibInitializer
import modules.app.debug.AppKeyProvider
import modules.app.debug.DebugBridgeCore
import modules.app.host.HuaweiApiCache
import modules.app.host.LaunchCallback
import modules.app.host.process.ProcessInfo
import modules.app.system.process.ProcessNameProvider
import modules.vendor.huawei.fix.EmuiHelper
import java.lang.reflect.Field
import kotlin.properties.Delegates

class MyApp : Application() {

    companion object {
        /**
         * Wall-clock start time in milliseconds, assigned in attachBaseContext; it stays 0 until
         * then.
         */
        var launchTimeMillis = 0L

        /**
         * Application context, set in [MyApp.onCreate]
         */
        var context: Context by Delegates.notNull()

        /**
         * Assigned in attachBaseContext, earlier than context, which is only set in onCreate;
         * reading either one before it is set throws IllegalStateException.
         */
        var instance: Application by Delegates.notNull()
    }

    public override fun attachBaseContext(base: Context) {
        // The log flag is worked out first, so LibBuildConfig and the logger are configured before
        // any later call can log.
        val logOpen = ExcludedPackageList.isLogOpen(DebugBridgeCore.getDP(), base)
        LibBuildConfig.LOG_OPEN = logOpen
        LoggerManager.Config.OPEN = LibBuildConfig.LOG_OPEN
        // Falls back from the provider to ProcessUtil and then to an empty string, so the name
        // passed on is never null.
        val processName = ProcessNameProvider.getProcessName() ?: ProcessUtil.getProcessName(base) ?: ""
        BootSpeedHelper.recordStartBootTime(base, LibBuildConfig.META_VERSION_CODE, logOpen, processName)
        // This timing span is closed by onMethodExit on the last line of the method.
        BootSpeedHelper.onMethodEnter("MyApp", "attachContext")
        //记录启动时间
        launchTimeMillis = System.currentTimeMillis()
        // The debug bridge is only set up when logging is on.
        if (logOpen) {
            DebugBridgeCore.init(
                base, ProcessUtil.getProcessName(base), LaunchCallback(),
                AppKeyProvider.getKey(), DebugBridgeCore.getMode(),
                114.toByte(), 114.toByte(), 46.toByte(), 49.toByte(),
                '2', '3', 's'
            )
        }

        instance = this

        LibApp.init(base)
        LibApp.initHostContext(base)
        LibApp.setApplication(this)
        LibApp.initHostApplication(this)
        MetaDBHelper.initHost()

        // Runs before super.attachBaseContext and before any plugin setup.
        disableHuaweiApiCache()
        super.attachBaseContext(base)

        RePluginFactory.init(base, processName)
        // The two MAIN records bracket the plugin framework attach and the plugin load, so the gap
        // between them times those two steps.
        TimeRecorder.get("MAIN").record()
        RePlugin.a_2.a(instance, RePluginFactory.getConfig(base))
        RePluginFactory.loadAllPlugins()
        TimeRecorder.get("MAIN").record()
        RePluginFactory.preCreatePluginDexClassloader(base)
        MyAppLife.preAttach(base)
        MyAppLife.postAttach(base)
        LibInitializer.init(this)
        BootSpeedHelper.onMethodExit()
    }

    /**
     * runCatching swallows any failure, such as a missing class or field on a given ROM, so
     * startup goes on and the cache simply stays enabled.
     */
    fun disableHuaweiApiCache() {
        runCatching {
            if (DeviceUtil.ROM_TYPE.EMUI == DeviceUtil.getRomType()) {
                HuaweiApiCache.init()
                val clazz = Class.forName("android.app.ActivityThread")
                val field: Field = clazz.getDeclaredField("USE_CACHE")
                field.isAccessible = true
                // USE_CACHE is static, so the field is written with a null receiver.
                field[null] = false

                HwFrameworkFactory.getHwApiCacheManagerEx().disableCache()
            }
        }
    }

    override fun onCreate() {
        BootSpeedHelper.onMethodEnter("MyApp", "onCreate")
        // Set before the preCreate hook so code run in the hooks can read MyApp.context.
        context = applicationContext
        MyAppLife.preCreate(this)
        super.onCreate()
        MyAppLife.postCreate(this)
        RePlugin.a_2.a()
        RePlugin.enableDebugger(instance, false)
        // The timed span ends here, so the EMUI and BBHelper setup below falls outside it.
        BootSpeedHelper.onMethodExit()


        if (DeviceUtil.isEMUI()) {
            EmuiHelper.init(this)
        }


        BBHelper.init(this)
        // hostInit runs only in the process of type H, after the general init.
        if (ProcessInfo.instance.processType() == ProcessType.H) {
            BBHelper.hostInit()
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        ModulesMgr.get(TrackingModule::class.java).exitTracking()
    }
}
