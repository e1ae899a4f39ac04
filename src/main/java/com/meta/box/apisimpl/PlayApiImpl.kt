/*
 * Starts a game for the play module. The BB SDK or the engine is chosen by comparing the package
 * with BBHelper's built-in game, and the caller is then told whether play is online.
 */
package com.meta.box.apisimpl

import android.app.Activity
import androidx.annotation.Keep
import app.core.device.util.NetworkHelper
import com.meta.box.BBHelper
import com.meta.common.record.ResIdBean
import com.meta.shadow.apis.ApiCore
import com.meta.shadow.apis.interfaces.metacore.IMetaCoreApi
import com.meta.shadow.apis.interfaces.play.IPlayApi
import lib.core.bb.api.BBSdk

@Keep
object PlayApiImpl : IPlayApi {
    /**
     * The built-in game starts through the BB SDK's launch action, any other game through the
     * engine. It is played online when the device has a network.
     */
    override fun launchApp(activity: Activity, packageName: String, resIdBean: ResIdBean, flag: Boolean, onResult: (isPlayOnline: Boolean) -> Unit) {
        if (packageName == BBHelper.BB_INNER_GAME_PKG) {
            BBSdk.game().launch()
        } else {
            ApiCore.get(IMetaCoreApi::class.java).resumeOrLaunchApp(packageName)
        }
        // The result is reported right after the launch call returns and reflects only
        // connectivity, not whether the launch succeeded.
        onResult(NetworkHelper.isNetworkAvailable(activity))
    }
}
