/*
 * Launches the splash screen as a returning user and checks its countdown, analytics, deep-link
 * routing and exits to MainActivity. ad() writes the ad type into the splash_ad store the splash
 * reads and, for in-house ads, a JSON bean pointing at a freshly written image. The in-house ad
 * (type 1) runs a visible countdown. The third-party ad (type 2) puts SplashAdProxy's view into
 * splash_container and holds the splash while that view is visible.
 */
package com.meta.box

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.meta.box.launch.MetaSplashBean
import com.meta.common.mmkv.MetaKV
import com.meta.common.record.ResIdBean
import com.tencent.mmkv.MMKV
import lib.core.common.prefs.LaunchPrefs
import modules.app.debug.DebugBridgeCore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import java.io.File

class SplashTest : AppTestBase() {
    private val jumpUrl = "/main/main?from=ad"
    /**
     * Every splash ad event is expected to carry exactly these two parameters.
     */
    private val adParams = mapOf("categoryID" to 4601, "paramExtra" to jumpUrl)
    private val store get() = MMKV.mmkvWithID("splash_ad")

    @Before
    fun returningUnlockedUser() {
        MetaKV.putBoolean("BBToMeta", true)
        LaunchPrefs.recordOpen()
    }

    private fun ad(type: Int, withBean: Boolean = true) {
        // A real 2x2 PNG, so the image can be decoded into the ad view.
        val image = File(app.cacheDir, "ad.png").apply { outputStream().use { Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        store.putInt("ad_type", type)
        if (withBean) store.putString("splash_bean", Gson().toJson(MetaSplashBean(image.toURI().toString(), jumpUrl)))
    }

    /**
     * Each nextStarted call takes the next started intent, so this check consumes it, as the later
     * assertNull(nextStarted()) shows.
     */
    private fun startedMain() = nextStarted()?.component?.className == MainActivity::class.java.name

    @Test
    fun inHouseAdCountsDownShowsItsImageAndGoesHome() {
        ad(1)
        val splash = launch().get()
        val skip = splash.findViewById<TextView>(R.id.tv_ad_skip)
        assertEquals(View.VISIBLE, skip.visibility)
        waitFor("ad image") { splash.findViewById<ImageView>(R.id.im_meta_splash_ad).drawable != null }
        assertEquals(listOf(adParams), sent("splash_ad_show"))
        assertEquals(1, store.getInt("mine_ad_shows", 0))
        idle(1000)
        // The countdown runs four seconds. The label reads 3 after one second and 1 after three,
        // and nothing starts before the fourth; then splash_countdown_finish is sent and
        // MainActivity starts.
        assertEquals("跳过 3", skip.text)
        idle(2000)
        assertEquals("跳过 1", skip.text)
        assertNull(nextStarted())
        idle(1000)
        assertEquals(listOf(adParams), sent("splash_countdown_finish"))
        assertTrue(startedMain())
    }

    @Test
    fun skipGoesHomeOnceAndAdTapOpensItsLinkAndStopsTheCountdown() {
        ad(1)
        val splash = launch().get()
        // A double tap on skip must send one skip event and start MainActivity once, and a tap on
        // the ad after the skip starts nothing.
        splash.findViewById<View>(R.id.tv_ad_skip).apply { performClick(); performClick() }
        splash.findViewById<View>(R.id.im_meta_splash_ad).performClick()
        idle()
        assertEquals(listOf(adParams), sent("splash_ad_skip"))
        assertTrue(startedMain())
        assertNull(nextStarted())

        val second = launch().get()
        second.findViewById<View>(R.id.im_meta_splash_ad).performClick()
        // Tapping the ad opens its jump URL under the app's scheme and host, with the category in
        // a ResIdBean. It also stops the countdown, so nothing starts in the next five seconds.
        val opened = nextStarted()!!
        assertEquals(Uri.parse("sampleapp://launch.example$jumpUrl"), opened.data)
        assertEquals(4601, (opened.getSerializableExtra("EXTRA_RES_ID") as ResIdBean).categoryID)
        idle(5000)
        assertNull(nextStarted())
    }

    @Test
    fun inHouseAdWithoutItsBeanGoesHome() {
        ad(1, withBean = false)
        launch()
        idle()
        // An in-house ad type with no bean stored sends the splash straight home.
        assertTrue(startedMain())
    }

    @Test
    fun thirdPartyAdStaysWhileItsViewShows() {
        ad(2)
        val splash = launch().get()
        assertEquals(View.GONE, splash.findViewById<View>(R.id.tv_ad_skip).visibility)
        idle()
        val container = splash.findViewById<FrameLayout>(R.id.splash_container)
        // The container's first child is the ad view; while it stays visible the splash does not
        // move on, even after five seconds.
        assertEquals(View.VISIBLE, container.getChildAt(0).visibility)
        assertEquals(1, store.getInt("tt_ad_shows", 0))
        idle(5000)
        assertNull(nextStarted())

        val hidden = launch().get()
        idle()
        // Hiding the ad view lets the splash go home within four seconds.
        hidden.findViewById<FrameLayout>(R.id.splash_container).getChildAt(0).visibility = View.GONE
        idle(4000)
        assertTrue(startedMain())
    }

    @Test
    fun deepLinkGoesToItsDispatcherWhileMainIsOpen() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val splash = launch { data = Uri.parse("sampleapp://launch.example/main/main?funId=7") }.get()
        // With MainActivity already open, funId 7 is routed with the link as data and funId as an
        // extra, and the splash then finishes.
        val routed = nextStarted()!!
        assertEquals("7", routed.getStringExtra("funId"))
        assertEquals(Uri.parse("sampleapp://launch.example/main/main?funId=7"), routed.data)
        waitFor("splash to finish") { splash.isFinishing }

        val link = "sampleapp://launch.example/main/main?funId=x"
        // With funId x the whole link goes in the action extra instead.
        launch { data = Uri.parse(link) }
        assertEquals(link, nextStarted()!!.getStringExtra("action"))
    }

    @Test
    fun comingBackToThePausedSplashGoesHomeUnlessInDebugRouterMode() {
        ad(1)
        // Gaining window focus records the boot end time and the focus cost in launch_prefs.
        val splash = launch().windowFocusChanged(true)
        assertTrue(SplashActivity.bootEndTime > 0)
        assertTrue(MMKV.mmkvWithID("launch_prefs").getLong("splash_focus_cost", 0) > 0)
        // Coming back to a paused splash sends it home, unless router_model is set in the debug
        // prefs file.
        splash.pause().resume()
        idle()
        assertTrue(startedMain())

        app.getSharedPreferences(DebugBridgeCore.getDP(), 0).edit().putBoolean("router_model", true).commit()
        launch().pause().resume()
        idle()
        assertNull(nextStarted())
    }

    @Test
    fun launchFromIconIsSentOnlyWithTheIconsSourceBounds() {
        // The app_launch_from_icon event depends on the intent's source bounds: null bounds give
        // no event, and the default launch gives one.
        launch { sourceBounds = null }
        assertEquals(0, sent("app_launch_from_icon").size)
        launch()
        assertEquals(1, sent("app_launch_from_icon").size)
    }
}
