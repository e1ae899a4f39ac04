/*
 * Exposes the stored kernel A/B version through one State instance, which reads MMKV afresh on
 * each call.
 */
package com.meta

import com.tencent.mmkv.MMKV

object KernerToggleControl {
    val state = State()

    class State {
        /** The kernel A/B version this device is in; null when it is in none. */
        fun kernelVersion(): String? = MMKV.mmkvWithID("kernel_toggle").getString("kernel_version", null)
    }
}
