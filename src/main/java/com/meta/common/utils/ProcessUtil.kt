package com.meta.common.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Process

object ProcessUtil {
    fun getProcessName(context: Context): String? {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return manager.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
    }
}
