package com.meta.lock.controller

import android.Manifest
import android.content.pm.PackageManager
import com.meta.lock.constant.LockKV

/**
 * The app lock. Until the lock is decided it asks for the location permission, and the app stays
 * locked where it is refused. Starting a game locks the app; coming back from the game unlocks it.
 */
object LockController {
    const val REQUEST_CODE_LOCATION = 1001

    fun initObserver(observer: (Array<String>, Int) -> Unit) {
        if (!LockKV.getIsLockInit()) {
            observer(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), REQUEST_CODE_LOCATION)
        }
    }

    fun onGameStart() = LockKV.setLock(true)

    fun onGame2App() = LockKV.setLock(false)

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE_LOCATION) {
            LockKV.setLock(grantResults.isEmpty() || grantResults.any { it != PackageManager.PERMISSION_GRANTED })
        }
    }
}
