package com.meta.shadow.apis.interfaces.buylive

interface IBuyLiveApi {
    fun updateBuyLiveChannel()

    fun getBuyLiveChannel(): String
}
