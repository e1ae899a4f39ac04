/*
 * Keeps subscriber lambdas in a copy-on-write list behind the one shared instance that getDefault
 * returns.
 */
package com.meta.common.bus

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's event bus, shared by the host and its plugins: each event goes to every subscriber, on
 * the thread that posts it.
 */
class MetaEventBus private constructor() {
    private val subscribers = CopyOnWriteArrayList<(Any) -> Unit>()

    fun register(subscriber: (Any) -> Unit) {
        subscribers += subscriber
    }

    fun unregister(subscriber: (Any) -> Unit) {
        // Removal matches by equality, so it needs the same lambda instance that was registered.
        subscribers -= subscriber
    }

    fun post(event: Any) {
        // Iterates a snapshot, so a subscriber may register or unregister during a post. An
        // exception from one subscriber stops delivery to the rest.
        subscribers.forEach { it(event) }
    }

    companion object {
        private val bus = MetaEventBus()

        @JvmStatic
        fun getDefault() = bus
    }
}
