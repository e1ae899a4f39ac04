package com.meta.shadow.apis.interfaces.home

import android.content.Context

interface IHomeModuleWithHost {
    /** Whether a payment started from the home module is in progress. */
    var isPay: Boolean

    fun goHomeRecommend(context: Context)
}
