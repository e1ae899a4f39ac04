package com.meta.shadow.apis.interfaces.rating

interface IRatingModuleWithHost {
    /** Keeps the activity out of rating prompts. */
    fun addBackList(activityClassName: String)
}
