/*
 * Checks what the app's start has set up by the time each test runs, how ApiCore answers a missing
 * API after its timeout, and that unlocked starts go from the splash to the main screen.
 */
package com.meta.box

import app.core.user.http.MonitorSettingHelper
import com.meta.box.utils.HostMetaUserUtil
import com.meta.common.base.LibApp
import com.meta.common.mmkv.MetaKV
import com.meta.net.http.HttpInitialize
import com.meta.net.http.core.HttpCore
import com.meta.p4n.trace.LoggerManager
import com.meta.shadow.apis.ApiCore
import core.client.MetaCore
import lib.core.bb.api.BBSdk
import lib.core.common.prefs.LaunchPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AppStartTest : AppTestBase() {
    @Test
    fun appStartSetsUpEveryPart() {
        // Robolectric creates the application before each test, so these checks see a full start.
        assertTrue(MyApp.launchTimeMillis > 0)
        assertEquals(app, MyApp.instance)
        assertEquals(app, LibApp.application)
        assertFalse(LoggerManager.Config.OPEN)
        assertTrue(ApiCore.isPluginReady("business") && ApiCore.isPluginReady("mainpage"))
        assertNotNull(HttpInitialize.client(HttpCore.HttpType.Default))
        assertNotNull(HttpInitialize.client(HttpCore.HttpType.Analytics))
        // The start recorded exactly one open.
        assertEquals(1, LaunchPrefs.getOpenTimes())
        assertTrue(BBSdk.isBBMode())
        assertTrue(MetaCore.get().isAppInstalled(BBHelper.BB_INNER_GAME_PKG))
        // Guest login and monitor settings finish in the background, so the looper is run until
        // both are in.
        waitFor("guest login and monitor settings") {
            HostMetaUserUtil.getToken() != null && MonitorSettingHelper.urls == listOf("/user/guest/login", "/analytics/event")
        }
    }

    @Test
    fun missingApiIsAnsweredWithNullOnceItsTimeoutPasses() {
        var answer: Any? = "none yet"
        // With a 3000 ms timeout, nothing arrives by 2900 ms, and by 3100 ms the answer is null.
        ApiCore.asyncRun(Runnable::class.java, 3000) { answer = it }
        idle(2900)
        assertEquals("none yet", answer)
        idle(200)
        assertNull(answer)
    }

    @Test
    fun unlockedStartGoesFromSplashToMain() {
        MetaKV.putBoolean("BBToMeta", true)
        val splash = launch()
        idle()
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        // The splash finishes shortly after starting main, so 100 ms more lets it close.
        idle(100)
        assertTrue(splash.get().isFinishing)

        // A second recorded open makes the next start a repeat one, which must still reach main.
        LaunchPrefs.recordOpen()
        launch()
        idle()
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }
}
