/*
 * Joins the package name and META_VERSION_CODE with a colon, so package p with code 5 gives p:5.
 */
package modules.app.debug

import com.meta.config.LibBuildConfig

object AppKeyProvider {
    /** The app's key on the debug bridge. */
    fun getKey() = "${LibBuildConfig.APP_PACKAGE_NAME}:${LibBuildConfig.META_VERSION_CODE}"
}
