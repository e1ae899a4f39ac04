package com.meta.common.utils

import android.app.Activity
import com.meta.box.MainActivity

object ActivityManager {
    /** The app's activities that are alive, kept by the app's lifecycle callbacks. */
    val activities = mutableListOf<Activity>()

    fun hasMainActivity() = activities.any { it is MainActivity }
}
