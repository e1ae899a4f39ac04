/*
 * Holds a fixed, read-only list of launcher package names for the boot-time report.
 */
package app.launcher.config

object ExcludedPackageList {
    /** The launchers whose starts count for the boot-time report. */
    val packages = listOf(
        "com.android.launcher", "com.google.android.apps.nexuslauncher", "com.huawei.android.launcher",
        "com.miui.home", "com.oppo.launcher", "com.bbk.launcher2", "com.sec.android.app.launcher"
    )
}
