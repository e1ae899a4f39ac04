/*
 * Base for the Robolectric tests: a class hook starts a local server on a temp copy of stub data,
 * an interceptor records every analytics event, and helpers drive the main looper, start the app
 * as the launcher does and read started intents. Tests launch, then idle or waitFor so the splash
 * can run, then call nextStarted to see where it went.
 */
package com.meta.box

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import com.meta.analytics.Analytics
import lib.core.analytics.EventChain
import lib.core.analytics.EventInterceptor
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubServer
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** Starts the stand-in server once, and gives the tests the app's start and the main looper. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    companion object {
        /**
         * Tests write games and hotfix zips into this copy, leaving the stub data under stubs
         * unchanged.
         */
        val serverFolder: File = Files.createTempDirectory("stub-server").toFile().also { File("stubs/server/data").copyRecursively(it) }

        /** Every event the app sent in this test, as the analytics interceptors see it. */
        val sent = CopyOnWriteArrayList<EventChain>()

        @JvmStatic
        @BeforeClass
        fun startServer() = StubServer.start(18093, serverFolder)
    }

    @Before
    fun recordEvents() {
        // sent lives in the companion and outlives each test, so it is cleared first.
        sent.clear()
        Analytics.registerInterceptor(Recorder)
    }

    object Recorder : EventInterceptor {
        override fun intercept(chain: EventChain) {
            sent += chain
        }
    }

    /**
     * Keeps only events of the given kind and returns their params.
     */
    fun sent(kind: String) = sent.filter { it.event().kind == kind }.map { it.params() }

    val app get() = RuntimeEnvironment.getApplication()

    /**
     * With 0 the looper runs the tasks due now; a larger value also moves the clock forward,
     * firing delayed tasks.
     */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Runs the main looper until [done], as background work comes back to it. */
    fun waitFor(what: String, done: () -> Boolean) {
        // A ten-second wall-clock limit; the 20 ms sleep gives background threads time between
        // looper runs.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idle()
            Thread.sleep(20)
        }
    }

    /** Starts the app the launcher's way: its launcher activity, from a launcher app, with the icon's bounds. */
    fun launch(configure: Intent.() -> Unit = {}) = Robolectric.buildActivity(
        SplashActivity::class.java,
        app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.android.launcher3"))
            .apply { sourceBounds = Rect(0, 0, 10, 10) }.apply(configure)
    ).setup()

    /** Gives the app one task, with [top] in front, as a device lists the app's own tasks. */
    fun topTask(top: Class<*>) = shadowOf(app.getSystemService(ActivityManager::class.java))
        .setTasks(listOf(ActivityManager.RunningTaskInfo().apply { topActivity = ComponentName(app, top) }))

    /**
     * Robolectric removes the intent it returns, so each call yields the next start or null.
     */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

}
