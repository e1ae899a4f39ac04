/*
 * Supplies the host's implementations of the BB SDK's helper interfaces, the BB-mode MMKV store,
 * and the callbacks around installing the built-in game. GamePrepareCallback hands each prepared
 * package and file to BBHelper.gameInstall. AssetInstallCallback logs the install result together
 * with the package and file it was made for. The lock helper answers from LockKV, so it reports
 * whatever LockKV currently holds.
 */
package com.meta.box

import com.meta.lock.constant.LockKV
import com.meta.p4n.trace.L
import com.tencent.mmkv.MMKV
import core.client.MetaCore
import lib.core.bb.api.BBSdk
import lib.core.bb.api.IBBHelper
import lib.core.bb.api.IBBListener
import lib.core.bb.api.IHttpIntercept
import lib.core.bb.api.ILockHelper

/** Reports the app lock that LockController keeps. */
class LockHelperInit : ILockHelper {
    override fun isLock() = LockKV.isLock
}

class HttpInterceptInit : IHttpIntercept

class BbListenerInit : IBBListener

class BbHelperInit : IBBHelper

/** The store of BB mode. */
fun BBMMKVInit(): MMKV = MMKV.mmkvWithID("bb_mode")

/** Installs the built-in game into the engine once the SDK has prepared it. */
class GamePrepareCallback : BBSdk.GamePrepareListener {
    override fun onGamePrepared(packageName: String, filePath: String) {
        BBHelper.gameInstall(packageName, filePath)
    }
}

class AssetInstallCallback(private val packageName: String, private val filePath: String) : MetaCore.InstallCallback {
    override fun onInstalled(success: Boolean) {
        L.d(BBHelper.TAG, "GameDelegate-installed", packageName, filePath, success)
    }
}
