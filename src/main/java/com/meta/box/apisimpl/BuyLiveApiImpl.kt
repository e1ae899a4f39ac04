/*
 * Caches the buy-live channel in memory; it stays empty until updateBuyLiveChannel reads it from
 * the buy-live store.
 */
package com.meta.box.apisimpl

import androidx.annotation.Keep
import com.meta.common.mmkv.MMKVManager
import com.meta.shadow.apis.interfaces.buylive.IBuyLiveApi

@Keep
object BuyLiveApiImpl : IBuyLiveApi {
    private var channel = ""

    /** Reads the channel again from the buy-live store. */
    override fun updateBuyLiveChannel() {
        channel = MMKVManager.getBuyLiveMMKV().getString("buy_live_channel", "")
    }

    override fun getBuyLiveChannel() = channel
}
