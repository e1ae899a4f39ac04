/*
 * An OkHttp interceptor that stamps each request with the host package name and version before
 * passing it down the chain.
 */
package app.core.user.http

import com.meta.config.LibBuildConfig
import okhttp3.Interceptor
import okhttp3.Response

/** Names the host app and its version on every request. */
class HostHeaderInterceptor : Interceptor {
    /**
     * header() replaces any existing value of the same name rather than adding a second one.
     */
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(
        chain.request().newBuilder()
            .header("Host-Package", LibBuildConfig.APP_PACKAGE_NAME)
            .header("Host-Version", LibBuildConfig.META_VERSION_NAME)
            .build()
    )
}
