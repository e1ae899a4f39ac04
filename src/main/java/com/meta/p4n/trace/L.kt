package com.meta.p4n.trace

import android.util.Log

class LoggerManager {
    object Config {
        /** The global log switch: nothing is logged while it is off. */
        @JvmField
        var OPEN = false
    }
}

/**
 * Logger gated by [LoggerManager.Config.OPEN]; the parts of a message are joined with spaces.
 */
object L {
    private const val TAG = "meta"

    @JvmStatic
    fun d(vararg msg: Any?) {
        if (LoggerManager.Config.OPEN) Log.d(TAG, msg.joinToString(" "))
    }

    @JvmStatic
    fun i(vararg msg: Any?) {
        if (LoggerManager.Config.OPEN) Log.i(TAG, msg.joinToString(" "))
    }

    @JvmStatic
    fun e(vararg msg: Any?) {
        if (LoggerManager.Config.OPEN) Log.e(TAG, msg.joinToString(" "))
    }
}
