/*
 * Reads router_model, false when unset, from the private shared preferences named by
 * DebugBridgeCore.getDP.
 */
package lib.core.debug.util

import android.content.Context
import com.meta.common.base.LibApp
import modules.app.debug.DebugBridgeCore

object DebugUtil {
    /** In debug router mode screens do not move on by themselves; it is a debug setting. */
    fun isDebugRouterModel() = LibApp.context.getSharedPreferences(DebugBridgeCore.getDP(), Context.MODE_PRIVATE)
        .getBoolean("router_model", false)
}
