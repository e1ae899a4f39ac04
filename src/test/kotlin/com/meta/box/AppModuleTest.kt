/*
 * Checks the app module through ModulesMgr: a launcher start reports boot time once from
 * MainActivity and resets the timing fields, a start from another app reports nothing, and each
 * module call returns the values the app and its stores hold.
 */
package com.meta.box

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import app.module.AppModuleImpl
import app.tracking.ActivityTracker
import com.meta.box.boottime.BootSpeedHelper
import com.meta.common.mmkv.MetaKV
import com.meta.config.LibBuildConfig
import com.meta.pluginmgr.MetaPluginMgrActivity
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.IAppModule
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class AppModuleTest : AppTestBase() {
    /**
     * Looked up from ModulesMgr on each access, so every test sees the registered module.
     */
    private val module get() = ModulesMgr.get(IAppModule::class.java)

    private fun showMain(intent: Intent) {
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        idle()
    }

    @Test
    fun mainScreenReportsTheBootTimeOfALauncherStartThenTerminateEndsTracking() {
        assertTrue(module is AppModuleImpl)
        // With the unlock flag set, the splash goes on to MainActivity instead of the built-in
        // game.
        MetaKV.putBoolean("BBToMeta", true)
        launch()
        idle()
        // Runs MainActivity with the intent the splash started, so it carries the launcher start's
        // extras.
        showMain(nextStarted()!!)
        val report = sent("app_boot_time").single()
        assertEquals(MainActivity::class.java.name, report["activity"])
        // The total boot cost must equal the splash part plus the main part.
        assertEquals(report["bootCostTime"], report["splashBootCostTime"] as Long + report["mainBootCostTime"] as Long)
        assertTrue(MainActivity::class.java.name in ActivityTracker.tracked)
        assertNotNull(BootSpeedHelper.endBootTime)
        // After the report all three timing fields are back at zero.
        assertEquals(listOf(0L, 0L, 0L), listOf(MyApp.launchTimeMillis, SplashActivity.bootEndTime, SplashActivity.launchTime))

        // Terminating the app empties the activity tracker.
        app.onTerminate()
        assertTrue(ActivityTracker.tracked.isEmpty())
    }

    @Test
    fun startFromAnotherAppReportsNothingButClearsTheTimes() {
        // A referrer from another app means no boot-time report, yet the launch time is still
        // cleared.
        showMain(Intent().putExtra("referrer", Uri.parse("android-app://com.other.app")))
        assertTrue(sent("app_boot_time").isEmpty())
        assertEquals(0L, MyApp.launchTimeMillis)
    }

    @Test
    fun moduleCallsGiveTheirValues() {
        assertEquals(app.getString(R.string.build_time), module.buildTime())
        module.onHappenCrash(true)
        assertTrue(MMKV.mmkvWithID("crash").getBoolean("crash_happened", false))
        // The plugin manager is started as an activity, read back from the started intents.
        module.gotoPluginMgrActivity()
        assertEquals(MetaPluginMgrActivity::class.java.name, nextStarted()!!.component!!.className)
        val plugins = Robolectric.buildActivity(MetaPluginMgrActivity::class.java).setup().get()
        // The screen's first content child is a TextView listing each plugin and its version on
        // its own line.
        assertEquals("business: 2596039\nmainpage: 2596039", (plugins.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text)
        assertFalse(module.getToggleAdapterDisplaySize())
        // The toggle is read afresh from app_toggle, so setting it turns the answer to true.
        MMKV.mmkvWithID("app_toggle").putBoolean("adapter_display_size", true)
        assertTrue(module.getToggleAdapterDisplaySize())
        assertEquals(LibBuildConfig.META_VERSION_CODE, module.getBuildConfigMap()["META_VERSION_CODE"])
        // uuid is present even when the argument is true.
        assertTrue("uuid" in module.getCommonParams(true))
        assertEquals(mapOf("business" to 2596039, "mainpage" to 2596039), module.getPluginVersionMap())
        assertEquals("2.3.4.45", module.getRePluginVersion())
    }
}
