package com.meta.shadow.apis.interfaces.metacore

import android.content.Intent

/** Queries and launches apps installed in the virtual-app engine. */
interface IMetaCoreApi {
    fun isAppActive(packageName: String): Boolean

    fun resumeOrLaunchApp(packageName: String)

    fun isAppInstalled(packageName: String): Boolean

    fun getLaunchIntent(packageName: String, userId: Int): Intent?
}

/** Starts activities inside the virtual-app engine. */
interface IMActivityManager {
    fun startActivity(intent: Intent?, userId: Int)
}
