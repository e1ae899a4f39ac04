/*
 * Meets the app-lock interface by passing each call straight to LockController, with one
 * exception: the market package name comes from a string resource read through LibApp.context.
 */
package com.meta.box.apisimpl

import androidx.annotation.Keep
import com.meta.common.base.LibApp
import com.meta.lock.controller.LockController
import com.meta.shadow.apis.interfaces.lock.IAppLockController
import com.tools.growth.hybf2022.R

@Keep
object AppLockControllerImpl : IAppLockController {
    override fun getMarketPackage(): String {
        val context = LibApp.context
        return context.getString(R.string.market_package)
    }

    /**
     * The observer is wrapped, and permissions and request code are passed on unchanged.
     */
    override fun initObserver(observer: (Array<String>, Int) -> Unit) {
        LockController.initObserver { permissions, requestCode -> observer(permissions, requestCode) }
    }

    override fun onGameStart() {
        LockController.onGameStart()
    }

    override fun onGame2App() {
        LockController.onGame2App()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        LockController.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
