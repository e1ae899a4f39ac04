package com.meta.shadow.apis.interfaces.lock

interface IAppLockController {
    fun getMarketPackage(): String

    fun initObserver(observer: (Array<String>, Int) -> Unit)

    fun onGameStart()

    fun onGame2App()

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
}
