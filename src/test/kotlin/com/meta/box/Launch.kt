/*
 * start launches the app, idles two seconds and prints the component of the next started activity,
 * or the package the intent targets when it has none, plus whether the splash finished. run does
 * two starts, with an unlock through the host callback between them.
 */
package com.meta.box

import lib.core.bb.api.BBSdk
import org.junit.Test

/**
 * Starts the app the launcher's way and prints the screen each start reaches: the first start
 * opens the built-in game in BB mode; once the player unlocks the app from the game, a start
 * reaches the main screen. Run by README's start command; not part of the test suite.
 */
class Launch : AppTestBase() {
    private fun start(what: String) {
        val splash = launch()
        // Two seconds give the splash time to move on and finish.
        idle(2000)
        val next = nextStarted()
        println("$what: ${next?.component?.className ?: "the game ${next?.`package`} in the engine"}, splash finished: ${splash.get().isFinishing}")
    }

    @Test
    fun run() {
        start("first start")
        // The unlock looks at the top task, so MainActivity is put in front first.
        topTask(MainActivity::class.java)
        BBSdk.lifecycle().hostCallback!!.goBackToApp()
        idle(3000)
        println("unlocked from the game: ${nextStarted()?.component?.className}")
        start("next start")
    }
}
