/*
 * Classifies the current process as H when its name equals the package name and P otherwise, so an
 * empty name gives P.
 */
package modules.app.host.process

import com.meta.common.base.LibApp
import com.meta.p4n.tags.enums.initialize.ProcessType
import lib.core.common.util.ProcessInfo as CurrentProcess

class ProcessInfo private constructor() {
    /** The host's main process is the one named after the package. */
    fun processType() = if (CurrentProcess.currentName() == LibApp.context.packageName) ProcessType.H else ProcessType.P

    companion object {
        /**
         * The private constructor leaves this as the only instance.
         */
        val instance = ProcessInfo()
    }
}
