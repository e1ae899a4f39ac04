package com.meta.lock.constant

import com.tencent.mmkv.MMKV

/**
 * The app lock's state: whether it was decided yet, and whether the app is locked.
 */
object LockKV {
    private val kv get() = MMKV.mmkvWithID("app_lock")

    fun getIsLockInit() = kv.getBoolean("lock_init", false)

    val isLock get() = kv.getBoolean("lock", false)

    fun setLock(lock: Boolean) {
        kv.putBoolean("lock_init", true).putBoolean("lock", lock)
    }
}
