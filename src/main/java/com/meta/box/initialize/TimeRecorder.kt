/*
 * Keeps one recorder per name in a shared map; get creates a recorder on first use and returns the
 * same one afterwards.
 */
package com.meta.box.initialize

import android.os.SystemClock

/**
 * A named stopwatch: each [record] keeps the elapsed time at that moment.
 */
class TimeRecorder private constructor(val name: String) {
    val records = mutableListOf<Long>()

    fun record() {
        // elapsedRealtime counts from boot, sleep included, so differences between records are
        // durations unaffected by clock changes.
        records += SystemClock.elapsedRealtime()
    }

    companion object {
        private val recorders = HashMap<String, TimeRecorder>()

        fun get(name: String) = recorders.getOrPut(name) { TimeRecorder(name) }
    }
}
