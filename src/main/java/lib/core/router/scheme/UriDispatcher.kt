/*
 * Logs each dispatch, then navigates to the uri through ARouter with the application context,
 * passing the function id as a string extra named funId.
 */
package lib.core.router.scheme

import com.alibaba.android.arouter.launcher.ARouter
import com.meta.common.base.LibApp
import com.meta.p4n.trace.L

/**
 * Deep links: the link's path names the screen it opens, which gets the link and its function id.
 */
object UriDispatcher {
    fun dispatch(funId: Int, uri: android.net.Uri) {
        L.d("uri-dispatcher", funId, uri)
        ARouter.n.b().a(uri).withString("funId", funId.toString()).navigation(LibApp.context)
    }
}
