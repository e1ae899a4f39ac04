/*
 * Launch action run by the BB SDK. It resumes the bundled game if it is active, starts it from its
 * launch intent if it is only installed, and does nothing otherwise.
 */
package com.meta.box

import com.meta.shadow.apis.ApiCore
import com.meta.shadow.apis.interfaces.metacore.IMActivityManager
import com.meta.shadow.apis.interfaces.metacore.IMetaCoreApi

object BBInitAction : () -> Unit {
    override fun invoke() {
        // runCatching swallows any exception from the service lookups or the launch, so a failure
        // leaves the action as a silent no-op.
        runCatching {
            ApiCore.get(IMetaCoreApi::class.java).apply {
                if (isAppActive(BBHelper.BB_INNER_GAME_PKG)) {
                    resumeOrLaunchApp(BBHelper.BB_INNER_GAME_PKG)
                } else if (isAppInstalled(BBHelper.BB_INNER_GAME_PKG)) {
                    val intent = getLaunchIntent(BBHelper.BB_INNER_GAME_PKG, 0)
                    ApiCore.get(IMActivityManager::class.java).startActivity(intent, 0)
                }
            }
        }
    }
}
