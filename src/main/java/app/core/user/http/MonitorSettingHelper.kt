/*
 * Holds the monitored URL list in memory; it is null until something sets it.
 */
package app.core.user.http

object MonitorSettingHelper {
    /** The URLs whose calls are monitored, from the URL-monitor settings. */
    var urls: List<String>? = null
}
