/*
 * Handles the SDK's dispatch result. Code 0 starts the bundled game, code 1 runs the caller's
 * callback, and any other code is ignored.
 */
package com.meta.box

import android.app.Activity
import com.meta.common.mmkv.MetaKV
import com.meta.common.record.ResIdBean
import lib.core.bb.api.callback.DispatchResultListener

class LaunchResultListener (
    val callback: () -> Unit,
    val activity: Activity
) : DispatchResultListener {
    override fun onResult(resultCode: Int) {
        when (resultCode) {
            0 -> {
                // Before launching, builds a ResIdBean with category 985 and saves it as JSON
                // under the key prefix plus the game package. The same bean is then passed to
                // asyncGotoGame.
                ResIdBean
                    .newBean()
                    .setCategoryID(985)
                    .apply {
                        MetaKV.putString(
                            ResIdBean.keyPrefix() + BBHelper.BB_INNER_GAME_PKG,
                            BBHelper.gson.toJson(this)
                        )
                        BBHelper.asyncGotoGame(activity, this)
                    }
            }
            1 -> callback()
        }
    }

}
