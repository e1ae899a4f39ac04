/*
 * Checks the Default and Analytics HTTP clients against the local server: their timeouts, cache
 * and interceptors, how the URL header swaps the base URL, how common params and the token are
 * added or left out, the short timeout of the statistics URL, request logging and where each
 * common param comes from.
 */
package com.meta.box

import android.net.ConnectivityManager
import app.core.log.record.HttpLogHelper
import app.core.user.http.HostHeaderInterceptor
import com.meta.box.httpinit.HttpInit
import com.meta.box.utils.HostMetaUserUtil
import com.meta.config.LibBuildConfig
import com.meta.lock.constant.LockKV
import com.meta.net.http.HttpInitialize
import com.meta.net.http.core.HttpCore
import com.meta.p4n.trace.LoggerManager
import com.tencent.mmkv.MMKV
import okhttp3.FormBody
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.IOException

class HttpTest : AppTestBase() {
    /**
     * Fetched on each access, so a later initHttp call is seen here.
     */
    private val client get() = HttpInitialize.client(HttpCore.HttpType.Default)!!

    /** The request as it went out, after the app's interceptors. */
    private fun sent(request: Request.Builder) = client.newCall(request.build()).execute().use { it.request }

    /**
     * Port 18093 matches the server AppTestBase starts.
     */
    private fun request(path: String = "a/b?q=1") = Request.Builder().url("http://localhost:18093/$path")

    @Test
    fun clientsAreBuiltAsConfigured() {
        // Default allows 10 s per call and per read, Analytics 20 s per call.
        assertEquals(10_000, client.callTimeoutMillis)
        assertEquals(10_000, client.readTimeoutMillis)
        assertEquals(20_000, HttpInitialize.client(HttpCore.HttpType.Analytics)!!.callTimeoutMillis)
        // The cache sits under httpCaches in a folder named 2596039.
        assertTrue(client.cache!!.directory.path.endsWith("httpCaches/2596039"))
        assertEquals(5, client.interceptors.size)
        // Five interceptors, with the host header one last.
        assertTrue(client.interceptors.last() is HostHeaderInterceptor)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // With no active network the call fails with an IOException.
        assertThrows(IOException::class.java) { sent(request()) }
    }

    @Test
    fun urlHeaderReplacesTheBaseUrl() {
        val analytics = sent(request().header("URL", "ANALYTICS_BASE")).url
        assertEquals("127.0.0.1" to "/analytics/a/b", analytics.host to analytics.encodedPath)
        assertEquals("1", analytics.queryParameter("q"))
        // NONE leaves the URL unchanged.
        val none = sent(request().header("URL", "NONE")).url
        assertEquals("localhost" to "/a/b", none.host to none.encodedPath)
        // An unknown value still leads to host 127.0.0.1.
        assertEquals("127.0.0.1", sent(request().header("URL", "UNKNOWN")).url.host)
    }

    @Test
    fun commonParamsAndTokenGoOnEveryRequestUnlessTurnedOff() {
        // The token comes from guest login, which finishes in the background.
        waitFor("guest login") { HostMetaUserUtil.getToken() != null }
        val get = sent(request())
        // A GET gets uuid as a query parameter and the token as Authorization.
        assertEquals(HostMetaUserUtil.getCurrentUserUUID(), get.url.queryParameter("uuid"))
        assertEquals(HostMetaUserUtil.getToken(), get.header("Authorization"))

        // A form keeps the caller's fields first and in order; its own uuid is neither replaced
        // nor repeated, and imei is added.
        val form = sent(request().post(FormBody.Builder().add("uuid", "mine").add("x", "1").build())).body as FormBody
        assertEquals(listOf("uuid" to "mine", "x" to "1"), (0..1).map { form.name(it) to form.value(it) })
        assertEquals(1, (0 until form.size).count { form.name(it) == "uuid" })
        assertTrue((0 until form.size).any { form.name(it) == "imei" })

        // COMMON_PARAM_TYPE NONE sends neither params nor token.
        val none = sent(request().header("COMMON_PARAM_TYPE", "NONE"))
        assertNull(none.url.queryParameter("uuid"))
        assertNull(none.header("Authorization"))
        // An empty stored token means no Authorization header.
        MMKV.mmkvWithID("meta_user").putString("token", "")
        assertNull(sent(request()).header("Authorization"))
    }

    @Test
    fun statisticsUrlGetsShortTimeoutsAndLogsGoToTheLogHelper() {
        val timeouts = mutableListOf<Int>()
        // A network interceptor records each call's read timeout: 5000 ms for the statistics path,
        // 10 000 ms for others.
        val watched = client.newBuilder().addNetworkInterceptor { timeouts += it.readTimeoutMillis(); it.proceed(it.request()) }.build()
        watched.newCall(request("apiserv/contentRepositoryFilter/contentStatistics/getStatisticsFrequency").build()).execute().close()
        watched.newCall(request().build()).execute().close()
        assertEquals(listOf(5000, 10_000), timeouts)

        // With logging on, a fresh initHttp adds request logging, so a GET line for the path
        // reaches HttpLogHelper.
        LoggerManager.Config.OPEN = true
        HttpInit.initHttp(HttpCore.HttpType.Default)
        sent(request("logged"))
        assertTrue(HttpLogHelper.records.any { it.startsWith("--> GET") && "/logged" in it })
    }

    @Test
    fun commonParamsComeFromEveryPart() {
        // Each retention entry becomes android_ plus its fieldName, so day2 with value 1 gives
        // android_day2 = 1.
        MMKV.mmkvWithID("retention").putString("retention_json", """[{"fieldName":"day2","fieldValue":"1"}]""")
        // Only rs_config keys that are set appear: rs_config_3 does, rs_config_1 does not.
        MMKV.mmkvWithID("app_toggle").putString("rs_config_3", "c")
        // Each ab_config key appears with a tea_out_ prefix.
        MMKV.mmkvWithID("tea_params").putString("ab_config", """{"control_tea_room_push":true}""")
        val params = HttpInit.getCommonParams(false)
        assertEquals("1", params["android_day2"])
        assertEquals("c", params["rs_config_3"])
        assertFalse("rs_config_1" in params)
        assertEquals(true, params["tea_out_control_tea_room_push"])
        // teaparams is added only when the argument is false.
        assertTrue("teaparams" in params)
        assertFalse("teaparams" in HttpInit.getCommonParams(true))
        assertEquals("0", params["imei"])
        // isLockLocation is -1 until a lock is set, then 1.
        assertEquals(-1, params["isLockLocation"])
        assertEquals("1.0-standin", params["kernel_version"])
        assertEquals(LibBuildConfig.META_VERSION_CODE, params["business"])
        assertTrue("buyLiveChannel" in params && "all_plugins_info" in params)
        LockKV.setLock(true)
        assertEquals(1, HttpInit.getCommonParams(false)["isLockLocation"])
    }
}
