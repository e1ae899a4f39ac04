/*
 * Holds the launch events; each Events call builds a new Event with a fixed kind and description.
 */
package lib.core.launch.stats

import com.meta.analytics.Event

object LaunchAnalytics {
    val events = Events()

    class Events {
        fun to233Start() = Event("launch_to_home_start", "splash starts to go home")

        fun homeModuleReady() = Event("launch_home_module_ready", "home module ready")
    }
}
