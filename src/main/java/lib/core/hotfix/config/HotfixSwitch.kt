/*
 * Reads hotfix_disabled from the app_toggle MMKV store afresh on each access, false when unset.
 */
package lib.core.hotfix.config

import com.tencent.mmkv.MMKV

object HotfixSwitch {
    /** The remote kill switch of hotfix checks. */
    val disabled get() = MMKV.mmkvWithID("app_toggle").getBoolean("hotfix_disabled", false)
}
