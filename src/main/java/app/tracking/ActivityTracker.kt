package app.tracking

import com.meta.router.interfaces.func.analyticsfunc.TrackingModule

/**
 * Tracks the activities that boot reports name, until tracking ends with the process.
 */
object ActivityTracker : TrackingModule {
    val tracked = mutableListOf<String>()
    var tracking = true
        private set

    fun track(className: String) {
        if (tracking) tracked += className
    }

    override fun exitTracking() {
        tracking = false
    }
}
