/*
 * Broadcasts an auth result on the shared MetaEventBus, which delivers it synchronously on the
 * caller's thread.
 */
package com.meta.auth

import com.meta.common.bus.MetaEventBus
import com.meta.router.interfaces.func.auth.bean.AuthResult

object AuthModuleImpl {
    /** Hands a login result to whoever waits for it on the event bus. */
    fun notifyAuthResult(result: AuthResult) {
        MetaEventBus.getDefault().post(result)
    }
}
