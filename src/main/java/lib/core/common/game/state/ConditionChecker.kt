/*
 * Reads the BBToMeta flag from MetaKV; the async form calls back at once, on the caller's thread,
 * with the same value.
 */
package lib.core.common.game.state

import com.meta.common.mmkv.MetaKV

/**
 * The app's unlock condition: it is met once the player has come back to the app from the game.
 */
object ConditionChecker {
    fun isMet() = MetaKV.getBoolean("BBToMeta")

    fun isMetAsync(callback: (Boolean) -> Unit) = callback(isMet())
}
