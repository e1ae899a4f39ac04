/*
 * Holds the pay flag on the host side and opens the main screen through the /main/main route.
 */
package com.meta.box.apisimpl

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import com.alibaba.android.arouter.launcher.ARouter
import com.meta.shadow.apis.interfaces.home.IHomeModuleWithHost

@Keep
object HomeModuleImpl : IHomeModuleWithHost {
    override var isPay = false

    /**
     * The recommend page is the home tab of the main screen.
     */
    override fun goHomeRecommend(context: Context) {
        // NEW_TASK lets a non-activity context start the screen. CLEAR_TOP brings an existing main
        // screen forward by closing the activities above it.
        ARouter.n.b().a("/main/main").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(context)
    }
}
