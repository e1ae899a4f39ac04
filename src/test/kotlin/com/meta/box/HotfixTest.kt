/*
 * Checks hotfix downloads against zips the local server serves per module: a valid zip is
 * downloaded once and kept, a broken one is dropped, a missing one gives 404, the switch stops the
 * check, and the app's start checks its own module with the kernel version.
 */
package com.meta.box

import com.meta.box.initialize.MyAppLife
import com.meta.loader.HotfixHandler
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class HotfixTest : AppTestBase() {
    private val module = "test.module"
    /**
     * Where the server serves the module's zip; the folder is made on each access.
     */
    private val serverZip get() = File(serverFolder, "hotfix/$module.zip").apply { parentFile!!.mkdirs() }
    /**
     * Lazy, so the handler is built inside the test; the lambda gives key1 as the hotfix key.
     */
    private val handler by lazy { HotfixHandler(module, File(app.filesDir, module)) { "key1" } }

    /**
     * Filtering by module keeps the app's own hotfix checks out of the counts.
     */
    private fun ofModule(kind: String, module: String = this.module) = sent(kind).filter { it["module"] == module }

    /**
     * Waits until exactly times requests for the module have completed.
     */
    private fun check(times: Int) {
        waitFor("hotfix check $times") { ofModule("hotfix_request_complete").size == times }
    }

    @Test
    fun validHotfixIsDownloadedOnceAndKept() {
        // A one-entry zip whose classes.dex holds one byte, enough to pass the zip check.
        ZipOutputStream(serverZip.outputStream()).use { it.putNextEntry(ZipEntry("classes.dex")); it.write(1) }
        handler.checkHotfix()
        // Advances the looper 15 seconds so the scheduled check can start.
        idle(15_000)
        check(1)
        assertEquals(200, ofModule("hotfix_request_complete")[0]["code"])
        assertEquals(listOf(true), ofModule("hotfix_download_zip_check").map { it["valid"] })
        assertEquals("key1", ofModule("hotfix_download_complete")[0]["hotfix_key"])
        assertEquals(serverZip.readBytes().toList(), handler.getValidHotfixFile()!!.readBytes().toList())
        waitFor("the timestamp") { handler.getTimestamp() > 0 }

        // An hour later a second check runs, but the kept file means no second download.
        idle(3_600_000)
        check(2)
        assertEquals(1, ofModule("hotfix_download_startup").size)
    }

    @Test
    fun invalidZipIsNotKept() {
        // Text that is not a zip fails the check, so nothing is kept.
        serverZip.writeText("not a zip")
        handler.checkHotfix()
        idle(15_000)
        check(1)
        assertEquals(listOf(false), ofModule("hotfix_download_zip_check").map { it["valid"] })
        assertNull(handler.getValidHotfixFile())
    }

    @Test
    fun moduleTheServerHasNoHotfixForDownloadsNothing() {
        // With no zip on the server the request gets 404 and nothing downloads, yet the timestamp
        // is still set.
        serverZip.delete()
        handler.checkHotfix()
        idle(15_000)
        check(1)
        assertEquals(404, ofModule("hotfix_request_complete")[0]["code"])
        assertEquals(0, ofModule("hotfix_download_startup").size)
        waitFor("the timestamp") { handler.getTimestamp() > 0 }
    }

    @Test
    fun hotfixSwitchStopsTheCheck() {
        MMKV.mmkvWithID("app_toggle").putBoolean("hotfix_disabled", true)
        handler.checkHotfix()
        idle(15_000)
        // Gives background threads time to start a request, if one was due.
        Thread.sleep(500)
        assertEquals(0, ofModule("hotfix_request_startup").size)
    }

    @Test
    fun appStartChecksItsModuleWithTheKernelVersion() {
        // The kernel version set here is reported once as the current kernel version.
        MMKV.mmkvWithID("kernel_toggle").putString("kernel_version", "k1")
        idle(15_000)
        waitFor("the app's hotfix check") { ofModule("hotfix_request_complete", MyAppLife.HOTFIX_MODULE).isNotEmpty() }
        assertEquals(listOf(mapOf("kernelVersion" to "k1")), sent("kernel_version_current"))
    }
}
