package com.meta.router.interfaces.func.analyticsfunc

interface TrackingModule {
    /** Stops tracking, as the process ends. */
    fun exitTracking()
}
