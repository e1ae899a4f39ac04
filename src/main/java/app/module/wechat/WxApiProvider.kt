/*
 * Hands out one shared WeChat API object, built from the app context on first use.
 */
package app.module.wechat

import com.meta.common.base.LibApp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WxApiProvider {
    /**
     * Kotlin's lazy is synchronized by default, so concurrent first calls still build only one API
     * object. LibApp.init must have run first, since the lateinit context throws until it is set.
     */
    private val api by lazy { WXAPIFactory.createWXAPI(LibApp.context, null) }

    /** The app's one WeChat API, for login, share and pay results. */
    fun getWxApi(): IWXAPI = api
}
