/*
 * Makes an activity's window full screen and, on Android P and later, lets it draw into the
 * short-edge display cutout.
 */
package lib.core.common.ui

import android.app.Activity
import android.os.Build
import android.view.WindowManager

object ScreenHelper {
    /** Full screen, also over a display cutout, for a third-party ad. */
    fun setup(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // The cutout mode field exists only from API 28, so older versions get only the
        // full-screen flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity.window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    }
}
