/*
 * Records the last payment result as a string tagged with its channel, and clears the recharge
 * flag whenever a result arrives.
 */
package com.meta.box.apisimpl

import androidx.annotation.Keep
import com.meta.shadow.apis.interfaces.token.ITokenModuleWithHost

@Keep
object TokenModuleImpl : ITokenModuleWithHost {
    override var isTokenRecharge = false

    /** The last payment result, as "wx:<code>:<extData>" or "qq:<code>:<serialNumber>". */
    var payResult: String? = null
        private set

    /**
     * A payment result ends the recharge that waited for it.
     */
    override fun setWXPayResult(errCode: Int, extData: String?) {
        // A null extData is written as the text null. For example, errCode 0 with no extData gives
        // "wx:0:null".
        payResult = "wx:$errCode:$extData"
        isTokenRecharge = false
    }

    override fun setQQPayResult(retCode: Int, serialNumber: String?) {
        payResult = "qq:$retCode:$serialNumber"
        isTokenRecharge = false
    }
}
