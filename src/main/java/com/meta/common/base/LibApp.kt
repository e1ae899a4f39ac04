/*
 * Holds the process-wide context and applications in lateinit fields that only the init methods
 * set; reading one before its setter has run throws. init also initializes MMKV, so it must run
 * before any MMKV store in the app is opened.
 */
package com.meta.common.base

import android.app.Application
import android.content.Context
import com.tencent.mmkv.MMKV

/**
 * Global holder of the Application and its context, shared by the host and the plugins.
 */
object LibApp {
    lateinit var context: Context
        private set
    lateinit var hostContext: Context
        private set
    private lateinit var app: Application
    lateinit var hostApplication: Application
        private set

    /**
     * Exposes the private app field read-only.
     */
    val application: Application get() = app

    fun init(context: Context) {
        this.context = context
        MMKV.initialize(context)
    }

    fun initHostContext(context: Context) {
        hostContext = context
    }

    fun setApplication(app: Application) {
        this.app = app
    }

    fun initHostApplication(app: Application) {
        hostApplication = app
    }
}
