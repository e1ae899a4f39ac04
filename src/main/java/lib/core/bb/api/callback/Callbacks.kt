/*
 * Declares the contract between the BB SDK and the host: a listener receives the dispatcher's
 * result code, and the host callback answers the unlock check, fetches and downloads shadow games
 * by id, cancels the download and takes the player back to the app.
 */
package lib.core.bb.api.callback

/** The dispatcher's answer: 0 plays the built-in game, 1 goes on into the app. */
interface DispatchResultListener {
    fun onResult(resultCode: Int)
}

/** What the BB SDK asks of the host app. */
interface HostCallback {
    /** Whether the player has met the condition that unlocks the app. */
    fun isConditionMet(): Boolean

    fun isConditionMetAsync(callback: (Boolean) -> Unit)

    fun downloadGame(shadowGameId: Long)

    fun getPushGame(shadowGameId: Long, callback: (Long, Map<String, Any>) -> Unit)

    fun cancelDownload()

    /** The player unlocked the app from the game. */
    fun goBackToApp()
}
