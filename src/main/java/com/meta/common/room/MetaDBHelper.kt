package com.meta.common.room

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.meta.common.base.LibApp

object MetaDBHelper {
    private lateinit var context: Context

    /** The host's database, opened on first use: the app is not attached yet when it is set up. */
    val hostDb: SQLiteDatabase by lazy { context.openOrCreateDatabase("meta_host.db", Context.MODE_PRIVATE, null) }

    fun initHost() {
        context = LibApp.context
    }
}
