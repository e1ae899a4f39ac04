/*
 * Names the online and offline BB play events, and sends either one with string params through the
 * analytics builder. Each call makes a new Event.
 */
package com.meta.bb.sdk

import com.meta.analytics.Analytics
import com.meta.analytics.Event

/** BB mode's analytics events. */
object BBEvent {
    fun playOnlineEvent() = Event("bb_play_game_online", "BB play game online")

    fun playOfflineEvent() = Event("bb_play_game_offline", "BB play game offline")

    fun send(event: Event, params: MutableMap<String, String>) {
        Analytics.kind(event).put(params).send()
    }
}
