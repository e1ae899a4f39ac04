/*
 * Derives the new-device and new-user flags from the launch count and the stored user uuid. Both
 * are getters, so each read sees the current stores.
 */
package app.core.user

import com.meta.box.utils.HostMetaUserUtil
import lib.core.common.prefs.LaunchPrefs

object UserStatus {
    /** The app was first opened on this device in this start. */
    val isNewDevice get() = LaunchPrefs.getOpenTimes() <= 1

    /** No user has logged in yet. */
    val isNewUser get() = HostMetaUserUtil.getCurrentUserUUID() == null
}
