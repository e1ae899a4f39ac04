/*
 * init fetches HwFrameworkFactory's API cache manager and calls disableCache on it each time it
 * runs.
 */
package modules.vendor.huawei.fix

import android.app.Application
import android.common.HwFrameworkFactory

/**
 * EMUI only: keeps the vendor's API cache off for the app, as the app turned it off at attach.
 */
object EmuiHelper {
    fun init(app: Application) {
        HwFrameworkFactory.getHwApiCacheManagerEx().disableCache()
    }
}
