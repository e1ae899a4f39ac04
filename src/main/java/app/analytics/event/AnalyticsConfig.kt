/*
 * Supplies the analytics event under which the app's boot time is reported.
 */
package app.analytics.event

import com.meta.analytics.Event

object AnalyticsConfig {
    /** The boot-time report. */
    fun analyticsKind() = Event("app_boot_time", "app boot time")
}
