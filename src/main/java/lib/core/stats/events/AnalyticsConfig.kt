/*
 * Defines the splash ad events (shown, skipped, countdown finished); each call builds a fresh
 * Event with its kind and description.
 */
package lib.core.stats.events

import com.meta.analytics.Event

object AnalyticsConfig {
    val events = Events()

    class Events {
        fun splashAdShow() = Event("splash_ad_show", "splash ad shown")

        fun splashAdSkip() = Event("splash_ad_skip", "splash ad skipped")

        fun splashCountdownFinish() = Event("splash_countdown_finish", "splash countdown finished")
    }
}
