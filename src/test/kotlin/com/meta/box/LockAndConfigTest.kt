/*
 * Checks the host's location-lock controller and its environment-config lookup through their
 * shared entry points. The lock test takes one controller through its first permission request, a
 * denied answer, and the game-to-app and game-start switches, reading the lock flag back after
 * each step. The config test reads one value for each known tag.
 */
package com.meta.box

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import com.meta.box.apisimpl.AppLockControllerImpl
import com.meta.box.httpinit.HttpInit
import com.meta.box.initialize.EnvironmentConfig
import com.meta.shadow.apis.ApiCore
import com.meta.shadow.apis.interfaces.lock.IAppLockController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class LockAndConfigTest : AppTestBase() {
    /**
     * Reads isLockLocation from HttpInit's common parameter map, so the assertions check what that
     * map reports rather than the controller's own state.
     */
    private fun lockLocation() = HttpInit.getCommonParams(true)["isLockLocation"]

    @Test
    fun hostLockControllerAsksOnceAndDrivesTheLock() {
        val lock = ApiCore.get(IAppLockController::class.java)
        assertSame(AppLockControllerImpl, lock)
        assertEquals("com.android.vending", lock.getMarketPackage())
        var asked: Pair<List<String>, Int>? = null
        lock.initObserver { permissions, requestCode -> asked = permissions.toList() to requestCode }
        assertEquals(listOf(Manifest.permission.ACCESS_COARSE_LOCATION), asked!!.first)
        // Answers with the request code the observer was given. The denial sets the flag to 1,
        // onGame2App clears it to 0, and onGameStart sets it again.
        lock.onRequestPermissionsResult(asked!!.second, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(1, lockLocation())
        lock.onGame2App()
        assertEquals(0, lockLocation())
        lock.onGameStart()
        assertEquals(1, lockLocation())
        asked = null
        // Registering an observer again must not ask for the permission a second time, so asked
        // stays null.
        lock.initObserver { permissions, requestCode -> asked = permissions.toList() to requestCode }
        assertNull(asked)
    }

    @Test
    fun environmentConfigAnswersEachTag() {
        assertSame(MyApp.instance, EnvironmentConfig.getConfigValue("MY_APPLICATION"))
        assertEquals(false, EnvironmentConfig.getConfigValue("IS_SEND_LOG"))
        assertEquals(2596039, EnvironmentConfig.getConfigValue("META_APP_VERSION_CODE"))
        assertEquals("2.59.60.39", (EnvironmentConfig.getConfigValue("META_SERVICE_INIT_INTENT") as Intent).getStringExtra("appVersion"))
        assertNull(EnvironmentConfig.getConfigValue("UNKNOWN"))
    }
}
