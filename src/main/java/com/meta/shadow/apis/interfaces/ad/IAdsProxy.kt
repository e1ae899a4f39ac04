package com.meta.shadow.apis.interfaces.ad

import android.app.Activity
import android.widget.FrameLayout

interface IAdsProxy {
    /** Loads a third-party splash ad and shows it in [container]. */
    fun showSplashAd(activity: Activity, container: FrameLayout)
}
