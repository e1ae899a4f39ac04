package com.meta.shadow.apis.interfaces.play

import android.app.Activity
import com.meta.common.record.ResIdBean

interface IPlayApi {
    /** Launches the game and reports whether it started online. */
    fun launchApp(activity: Activity, packageName: String, resIdBean: ResIdBean, flag: Boolean, onResult: (isPlayOnline: Boolean) -> Unit)
}
