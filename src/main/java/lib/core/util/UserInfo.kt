/*
 * Gives the current user's UUID, or an empty string when HostMetaUserUtil has none.
 */
package lib.core.util

import com.meta.box.utils.HostMetaUserUtil

object UserInfo {
    fun userId() = HostMetaUserUtil.getCurrentUserUUID().orEmpty()
}
