/*
 * Checks BB mode: a locked start opens the built-in game and records its resource id and an online
 * or offline play event, the init action starts only an installed game, host callbacks reach the
 * server and the host, activity lifecycle steps reach the SDK, and play time for the built-in game
 * gets its page name.
 */
package com.meta.box

import android.net.ConnectivityManager
import com.meta.analytics.Analytics
import com.meta.analytics.Event
import com.meta.box.bb.push.BBDownloadManager
import com.meta.common.mmkv.MetaKV
import com.meta.common.record.ResIdBean
import lib.core.bb.api.BBSdk
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

class BBModeTest : AppTestBase() {
    private val game = BBHelper.BB_INNER_GAME_PKG

    @Test
    fun lockedStartPlaysTheBuiltInGameInTheEngine() {
        // No unlock flag is set, so this start is locked.
        val splash = launch().get()
        idle()
        // The intent targets the game's package, not a component of the app.
        assertEquals(game, nextStarted()!!.`package`)
        // The stored record for the game carries categoryID 985.
        assertEquals(985, JSONObject(MetaKV.getString(ResIdBean.keyPrefix() + game)!!).getInt("categoryID"))
        assertEquals(listOf(mapOf("packagename" to game)), sent("bb_play_game_online"))
        assertTrue(splash.isFinishing)

        // Without an active network, the same start reports the offline event instead.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        launch()
        idle()
        assertEquals(listOf(mapOf("packagename" to game)), sent("bb_play_game_offline"))
    }

    @Test
    fun launchActionStartsOnlyAnInstalledGame() {
        // With the game's apk gone it is not installed, so the action starts nothing.
        File(app.getDir("meta_core", 0), "$game.apk").delete()
        BBInitAction()
        assertNull(nextStarted())
        // hostInit puts the game back, and each later action starts it again.
        BBHelper.hostInit()
        BBInitAction()
        assertEquals(game, nextStarted()!!.`package`)
        BBInitAction()
        assertEquals(game, nextStarted()!!.`package`)
    }

    @Test
    fun hostCallbacksReachTheHost() {
        val callback = BBSdk.lifecycle().hostCallback!!
        File(serverFolder, "games").mkdirs()
        File(serverFolder, "games/7.json").writeText("""{"name":"Puzzle","packageName":"puzzle.game"}""")
        // The three-byte body gives the downloaded file a length of 3.
        File(serverFolder, "games/7.apk").writeText("apk")
        var pushed: Pair<Long, Map<String, Any>>? = null
        callback.getPushGame(7) { id, game -> pushed = id to game }
        waitFor("the pushed game") { pushed != null }
        assertEquals(7L to mapOf("name" to "Puzzle", "packageName" to "puzzle.game"), pushed)
        callback.downloadGame(7)
        waitFor("the download") { BBDownloadManager.downloadedFile(7).length() == 3L }
        callback.cancelDownload()

        // The condition is unmet until the player goes back to the app.
        assertFalse(callback.isConditionMet())
        topTask(SplashActivity::class.java)
        // Going back sets BBToMeta and starts MainActivity while the splash is the top task.
        callback.goBackToApp()
        assertTrue(MetaKV.getBoolean("BBToMeta"))
        var met = false
        callback.isConditionMetAsync { met = it }
        assertTrue(met && callback.isConditionMet())
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        // Lets delayed work from the switch run before the test ends.
        idle(3000)
    }

    @Test
    fun everyActivityLifecycleStepReachesTheSdk() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val lifecycle = BBSdk.lifecycle()
        assertTrue(main.get() in lifecycle.activities)
        assertEquals(main.get(), lifecycle.resumed)
        // A pause clears the resumed activity; destroy removes it from the list.
        main.pause()
        assertNull(lifecycle.resumed)
        main.stop().destroy()
        assertFalse(main.get() in lifecycle.activities)
    }

    @Test
    fun builtInGamePlayTimeGetsTheBBPageName() {
        val playGame = Event("play_game", "玩游戏的时间")
        Analytics.kind(playGame).put("packageName", game).send()
        Analytics.kind(playGame).put("packageName", "other.game").send()
        // Only the built-in game's event gets a pageName; the other game's stays null.
        assertEquals(listOf("BB大包游戏页面", null), sent("play_game").map { it["pageName"] })
    }
}
