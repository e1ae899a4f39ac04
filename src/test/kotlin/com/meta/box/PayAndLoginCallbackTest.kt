/*
 * Drives the WeChat and QQ callback activities with launch intents whose extras the SDK factories
 * read as results, and checks where each result ends up. A bus subscriber, registered around each
 * test, collects the posted login and pay events. The shadow application's broadcast list shows
 * the pay results that no module took. WeChat pay results are tried against HomeModuleImpl.isPay
 * first, then TokenModuleImpl.isTokenRecharge, then a broadcast; a flag that took a result is
 * cleared, as the repeated calls show.
 */
package com.meta.box

import android.app.Activity
import android.content.Intent
import com.meta.box.apisimpl.HomeModuleImpl
import com.meta.box.apisimpl.TokenModuleImpl
import com.meta.common.bus.MetaEventBus
import com.meta.config.LibBuildConfig
import com.meta.router.event.OnWxPayResultEvent
import com.meta.router.interfaces.func.auth.bean.AuthResult
import com.tencent.mm.opensdk.openapi.WXAPIFactory.EXTRA_AUTH_CODE
import com.tencent.mm.opensdk.openapi.WXAPIFactory.EXTRA_ERR_CODE
import com.tencent.mm.opensdk.openapi.WXAPIFactory.EXTRA_ERR_STR
import com.tencent.mm.opensdk.openapi.WXAPIFactory.EXTRA_PAY_EXT_DATA
import com.tencent.mm.opensdk.openapi.WXAPIFactory.EXTRA_RESP_TYPE
import com.tencent.mobileqq.openpay.api.OpenApiFactory.EXTRA_API_NAME
import com.tencent.mobileqq.openpay.api.OpenApiFactory.EXTRA_RET_CODE
import com.tencent.mobileqq.openpay.api.OpenApiFactory.EXTRA_SERIAL_NUMBER
import com.tools.growth.hybf2022.wxapi.QQPayCallbackActivity
import com.tools.growth.hybf2022.wxapi.WXEntryActivity
import com.tools.growth.hybf2022.wxapi.WXPayEntryActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PayAndLoginCallbackTest : AppTestBase() {
    private val events = mutableListOf<Any>()
    /**
     * Kept in a field so unregister gets the same function object that register got.
     */
    private val subscriber: (Any) -> Unit = { events += it }

    @Before
    fun subscribe() = MetaEventBus.getDefault().register(subscriber)

    @After
    fun unsubscribe() = MetaEventBus.getDefault().unregister(subscriber)

    /**
     * Only Int and String extras are supported; any other value fails the String cast. Every
     * result checked below must come from create(), which runs onCreate.
     */
    private inline fun <reified A : Activity> callback(vararg extras: Pair<String, Any>): A = Robolectric.buildActivity(
        A::class.java, Intent().apply { extras.forEach { (key, value) -> if (value is Int) putExtra(key, value) else putExtra(key, value as String) } }
    ).create().get()

    /**
     * The last broadcast as action, payStatus and payOrderId. A payStatus of 9 means the extra was
     * missing, and the call throws if nothing was broadcast.
     */
    private fun lastBroadcast() = shadowOf(app).broadcastIntents.last().let { Triple(it.action, it.getIntExtra("payStatus", 9), it.getStringExtra("payOrderId")) }

    @Test
    fun weChatLoginResultsReachTheAuthModule() {
        // Type 1 is a login result: code 0 gives authOk with the auth code, -2 gives authCancel,
        // and -1 gives authError with the error text.
        val ok = callback<WXEntryActivity>(EXTRA_RESP_TYPE to 1, EXTRA_ERR_CODE to 0, EXTRA_AUTH_CODE to "c1")
        callback<WXEntryActivity>(EXTRA_RESP_TYPE to 1, EXTRA_ERR_CODE to -2)
        callback<WXEntryActivity>(EXTRA_RESP_TYPE to 1, EXTRA_ERR_CODE to -1, EXTRA_ERR_STR to "denied")
        // A type 2 result posts nothing, but the activity still finishes.
        val share = callback<WXEntryActivity>(EXTRA_RESP_TYPE to 2, EXTRA_ERR_CODE to 0)
        assertEquals(listOf(AuthResult.authOk("WX", "c1"), AuthResult.authCancel("WX"), AuthResult.authError("WX", "denied")), events)
        assertTrue(ok.isFinishing && share.isFinishing)
    }

    @Test
    fun weChatPayResultGoesToHomeThenTokenThenBroadcast() {
        val pay = arrayOf(EXTRA_RESP_TYPE to 5, EXTRA_ERR_CODE to 0, EXTRA_PAY_EXT_DATA to "order")
        HomeModuleImpl.isPay = true
        callback<WXPayEntryActivity>(*pay)
        assertEquals(listOf(OnWxPayResultEvent(0, "order")), events)
        assertFalse(HomeModuleImpl.isPay)
        TokenModuleImpl.isTokenRecharge = true
        // With isPay cleared, the token path records wx:errCode:extData instead.
        callback<WXPayEntryActivity>(*pay)
        assertEquals("wx:0:order", TokenModuleImpl.payResult)
        // Both flags are now clear, so this result is broadcast with errCode as payStatus and
        // extData as the order id.
        val broadcast = callback<WXPayEntryActivity>(*pay)
        assertEquals(Triple(LibBuildConfig.ACTION_MPG_WXPAY_BACK, 0, "order"), lastBroadcast())
        assertTrue(broadcast.isFinishing)
        // A result without pay data is not broadcast, so the earlier broadcast stays the only one.
        callback<WXPayEntryActivity>(EXTRA_RESP_TYPE to 2, EXTRA_ERR_CODE to 0)
        assertEquals(1, shadowOf(app).broadcastIntents.size)
    }

    @Test
    fun qqPayResultGoesToTokenOrBroadcast() {
        TokenModuleImpl.isTokenRecharge = true
        callback<QQPayCallbackActivity>(EXTRA_API_NAME to "pay", EXTRA_RET_CODE to 0, EXTRA_SERIAL_NUMBER to "s1")
        assertEquals("qq:0:s1", TokenModuleImpl.payResult)
        // The token flag was cleared by the first result, so s2 falls through to a broadcast.
        callback<QQPayCallbackActivity>(EXTRA_API_NAME to "pay", EXTRA_RET_CODE to 0, EXTRA_SERIAL_NUMBER to "s2")
        assertEquals(Triple(LibBuildConfig.ACTION_MPG_QQPAY_BACK, 0, "s2"), lastBroadcast())
        // A non-pay response still broadcasts, with payStatus -1 and no order id. An intent with
        // no response at all does the same, which makes three broadcasts.
        callback<QQPayCallbackActivity>(EXTRA_API_NAME to "share", EXTRA_RET_CODE to 0)
        assertEquals(Triple(LibBuildConfig.ACTION_MPG_QQPAY_BACK, -1, null), lastBroadcast())
        callback<QQPayCallbackActivity>()
        assertEquals(3, shadowOf(app).broadcastIntents.size)
        assertEquals(-1, shadowOf(app).broadcastIntents.last().getIntExtra("payStatus", 9))
    }
}
