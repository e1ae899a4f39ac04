package com.meta.shadow.apis.interfaces.token

interface ITokenModuleWithHost {
    /** Whether a token recharge is waiting for its payment result. */
    var isTokenRecharge: Boolean

    fun setWXPayResult(errCode: Int, extData: String?)

    fun setQQPayResult(retCode: Int, serialNumber: String?)
}
