/*
 * Names the current process: the platform's answer first, then ProcessUtil's, and an empty string
 * when both are null.
 */
package lib.core.common.util

import com.meta.common.base.LibApp
import com.meta.common.utils.ProcessUtil
import modules.app.system.process.ProcessNameProvider

object ProcessInfo {
    fun currentName() = ProcessNameProvider.getProcessName() ?: ProcessUtil.getProcessName(LibApp.context) ?: ""
}
