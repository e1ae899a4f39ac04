/*
 * Times traced methods with a stack of entry times. onMethodEnter pushes a name and time, and
 * onMethodExit pops the latest one and logs its duration while recording is on.
 * recordStartBootTime switches recording on or off, and recordEndBootTime keeps the final costs
 * and logs them.
 */
package com.meta.box.boottime

import android.content.Context
import android.os.SystemClock
import com.meta.p4n.trace.L

/**
 * Boot-time profiler: while recording it logs how long each traced method took, and the boot costs.
 */
object BootSpeedHelper {
    private var record = false
    private val methods = ArrayDeque<Pair<String, Long>>()

    /** The boot, splash and main costs of the last boot, once it has ended. */
    var endBootTime: Triple<Long, Long, Long>? = null
        private set

    fun recordStartBootTime(context: Context, versionCode: Int, logOpen: Boolean, processName: String) {
        record = logOpen
        log("start boot: ${context.packageName} $versionCode in $processName")
    }

    fun needRecord() = record

    /**
     * Entries are pushed even when not recording, so every enter must be matched by an exit to
     * keep the pairs aligned.
     */
    fun onMethodEnter(owner: String, method: String) {
        methods.addLast("$owner.$method" to SystemClock.elapsedRealtime())
    }

    fun onMethodExit() {
        // An exit with nothing pushed is ignored. A duration is current time minus the entry time:
        // entering at 1000 and exiting at 1250 logs 250 ms.
        val (method, start) = methods.removeLastOrNull() ?: return
        if (record) log("$method: ${SystemClock.elapsedRealtime() - start} ms")
    }

    fun recordEndBootTime(bootCost: Long, splashCost: Long, mainCost: Long) {
        endBootTime = Triple(bootCost, splashCost, mainCost)
        // Logged whether or not recording is on.
        log("end boot: $bootCost ms (splash $splashCost ms, main $mainCost ms)")
    }

    fun log(msg: String) {
        L.d("boot-speed", msg)
    }
}
