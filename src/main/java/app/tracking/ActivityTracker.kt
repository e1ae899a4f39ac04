/*
 * Collects tracked activity class names in an in-memory list that exitTracking empties.
 */
package app.tracking

import com.meta.router.interfaces.func.analyticsfunc.TrackingModule

/**
 * Tracks the activities that boot reports name, until tracking ends with the process.
 */
object ActivityTracker : TrackingModule {
    val tracked = mutableListOf<String>()

    fun track(className: String) {
        // Duplicates are kept, so a class tracked twice appears twice.
        tracked += className
    }

    override fun exitTracking() {
        tracked.clear()
    }
}
