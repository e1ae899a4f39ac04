/*
 * Returns Application.getProcessName on Android P and later, where that API exists, and null
 * before, leaving fallbacks to callers.
 */
package modules.app.system.process

import android.app.Application
import android.os.Build

object ProcessNameProvider {
    /** The current process's name, where the platform gives it without a context. */
    fun getProcessName(): String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Application.getProcessName() else null
}
