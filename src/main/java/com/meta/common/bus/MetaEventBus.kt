package com.meta.common.bus

import org.greenrobot.eventbus.EventBus

/**
 * The app's event bus, shared by the host and its plugins. An event nobody listens to is dropped
 * quietly.
 */
class MetaEventBus private constructor() {
    companion object {
        private val bus = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build()

        @JvmStatic
        fun getDefault(): EventBus = bus
    }
}
