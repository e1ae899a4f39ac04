package lib.core.analytics.event

import com.meta.analytics.Event

object AnalyticsConfig {
    val config = Config()

    class Config {
        /** The kernel version this device runs. */
        fun current() = Event("kernel_version_current", "current kernel version")
    }
}
