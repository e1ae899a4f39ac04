/*
 * Decides logging from a stored log_open flag, using the app's debuggable flag as its default.
 */
package modules.app.base.setup

import android.content.Context
import android.content.pm.ApplicationInfo

object ExcludedPackageList {
    /**
     * Logging is on when the debug settings [dp] say so, or, where they say nothing, in a debuggable
     * build.
     */
    fun isLogOpen(dp: String, context: Context): Boolean {
        // Infix and binds tighter than !=, so the flags are masked first and then compared with
        // zero.
        val debuggable = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        return context.getSharedPreferences(dp, Context.MODE_PRIVATE).getBoolean("log_open", debuggable)
    }
}
