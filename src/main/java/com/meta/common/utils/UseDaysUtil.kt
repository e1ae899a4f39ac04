package com.meta.common.utils

import lib.core.common.prefs.LaunchPrefs
import java.util.concurrent.TimeUnit

object UseDaysUtil {
    /** The number of days the app was opened on. */
    fun getUseDays() = LaunchPrefs.getUseDays()

    fun getDaysSinceFirstLaunch() = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - LaunchPrefs.getFirstLaunchTime())
}
