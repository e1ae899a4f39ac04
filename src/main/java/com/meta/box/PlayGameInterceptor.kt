/*
 * Relabels play-time analytics events for the bundled game. When a play_game event with this
 * description carries the game's package and the SDK is in BB mode, its params get a pageName.
 */
package com.meta.box

import lib.core.analytics.EventChain
import lib.core.analytics.EventInterceptor
import lib.core.bb.api.BBSdk

object PlayGameInterceptor : EventInterceptor {
    override fun intercept(chain: EventChain) {
        chain.event().run {
            if (kind == "play_game"
                && desc == "玩游戏的时间") {
                chain.params().run {
                    if (get("packageName") == BBHelper.BB_INNER_GAME_PKG
                        && BBSdk.isBBMode()
                    ) {
                        this["pageName"] = "BB大包游戏页面"
                    }
                }
            }
        }
    }
}
