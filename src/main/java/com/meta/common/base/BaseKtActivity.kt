/*
 * Base for activities that set their layout from layoutId and run coroutines on the main thread in
 * their own scope. Each activity gets its own MainScope, which onDestroy cancels, stopping every
 * coroutine started from it.
 */
package com.meta.common.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * Base activity: shows [layoutId] on create and is a coroutine scope that ends with the activity.
 */
abstract class BaseKtActivity : AppCompatActivity(), CoroutineScope by MainScope() {

    abstract fun layoutId(): Int

    abstract fun getActName(): String

    abstract fun isNeedLeadToGameTips(): Boolean

    abstract fun isNeedFloatBall(): Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Calls the subclass's layoutId during onCreate, so layoutId must not depend on state set
        // up later in the subclass's onCreate.
        setContentView(layoutId())
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }
}
