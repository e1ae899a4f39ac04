/*
 * Persists a crash flag in the "crash" MMKV store, so the flag outlives the process.
 */
package app.module.support

import com.tencent.mmkv.MMKV

object CrashReporter {
    /** Keeps whether the app crashed, for the next start to report. */
    fun onHappenCrash(isHappened: Boolean) {
        MMKV.mmkvWithID("crash").putBoolean("crash_happened", isHappened)
    }
}
