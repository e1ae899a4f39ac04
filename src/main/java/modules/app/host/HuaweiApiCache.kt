/*
 * init only fetches the vendor's API cache manager from HwFrameworkFactory and discards it.
 */
package modules.app.host

import android.common.HwFrameworkFactory

/**
 * EMUI only: makes sure the vendor's API cache manager exists before the app turns the cache off.
 */
object HuaweiApiCache {
    fun init() {
        HwFrameworkFactory.getHwApiCacheManagerEx()
    }
}
