/*
 * Collects, in a set, the activity class names excluded from rating prompts; adding a name twice
 * keeps one entry.
 */
package com.meta.box.apisimpl

import androidx.annotation.Keep
import com.meta.shadow.apis.interfaces.rating.IRatingModuleWithHost

@Keep
object RatingModuleImpl : IRatingModuleWithHost {
    /** Activities that never show a rating prompt. */
    val backList = mutableSetOf<String>()

    override fun addBackList(activityClassName: String) {
        backList += activityClassName
    }
}
