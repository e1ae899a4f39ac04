/*
 * Keeps the debug bridge's settings name and its one mode; init records whether the chosen mode
 * sends logs and logs the package, process and key once.
 */
package modules.app.debug

import android.content.Context
import com.meta.p4n.trace.L
import modules.app.host.LaunchCallback

/**
 * The debug bridge, started only while logging is on.
 */
object DebugBridgeCore {
    const val MODE_LOG = 1

    /** Whether the bridge sends the app's logs. */
    var sendLog = false
        private set

    /** The name of the debug settings. */
    fun getDP() = "debug_bridge"

    fun getMode() = MODE_LOG

    fun init(
        context: Context, processName: String?, callback: LaunchCallback, key: String, mode: Int,
        b1: Byte, b2: Byte, b3: Byte, b4: Byte, c1: Char, c2: Char, c3: Char
    ) {
        // Only MODE_LOG sets sendLog; any other mode clears it, even after an earlier call set it.
        sendLog = mode == MODE_LOG
        L.d("debug-bridge", context.packageName, processName, key)
    }
}
