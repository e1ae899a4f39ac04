package lib.core.bb.api

import android.app.Activity
import android.app.Application
import lib.core.bb.api.callback.DispatchResultListener
import lib.core.bb.api.callback.HostCallback

/**
 * The BB-mode SDK. In BB mode the launcher opens the built-in game instead of the app, until the
 * host reports that the player has met the unlock condition.
 */
object BBSdk {
    private lateinit var config: BBConfig

    fun init(app: Application, config: BBConfig) {
        this.config = config
    }

    /** On while the config forces the lock or the host's lock helper reports a lock. */
    fun isBBMode() = config.configParams["bb_param_force_lock"] == "1" || config.iLockHelper?.isLock() == true

    fun game() = Game

    fun gameDelegate() = GameDelegate

    fun lifecycle() = Lifecycle

    fun dispatcher() = Dispatcher

    /** Receives the built-in game when it is prepared: its package and its bundled file. */
    interface GamePrepareListener {
        fun onGamePrepared(packageName: String, filePath: String)
    }

    object Game {
        /** The game's package file, bundled in the app's assets. */
        const val GAME_ASSET = "bb_game.apk"
        private var launchAction: (() -> Unit)? = null

        fun setLaunchAction(action: () -> Unit) {
            launchAction = action
        }

        /** Opens the built-in game through the host's launch action. */
        fun launch() {
            launchAction?.invoke()
        }

        fun prepare() {
            GameDelegate.callback?.onGamePrepared(config.configParams.getValue("bb_param_game_pkg"), GAME_ASSET)
        }
    }

    object GameDelegate {
        var callback: GamePrepareListener? = null
            private set

        fun setCallback(callback: GamePrepareListener) {
            this.callback = callback
        }
    }

    object Lifecycle {
        /** The host's activities that are alive, oldest first, and the one in front. */
        val activities = mutableListOf<Activity>()
        var resumed: Activity? = null
            private set
        var hostCallback: HostCallback? = null
            private set
        /** The application, once it is created. */
        var application: Application? = null
            private set

        fun onActivityCreated(activity: Activity) {
            activities += activity
        }

        fun onActivityDestroyed(activity: Activity) {
            activities -= activity
        }

        fun onResume(activity: Activity) {
            resumed = activity
        }

        fun onPause(activity: Activity) {
            if (resumed == activity) resumed = null
        }

        fun setHostCallback(callback: HostCallback) {
            hostCallback = callback
        }

        fun onApplicationCreated(app: Application) {
            application = app
        }
    }

    object Dispatcher {
        /** Answers 0 in BB mode until the host's unlock condition is met, else 1. */
        fun dispatch(activity: Activity, listener: DispatchResultListener) {
            listener.onResult(if (isBBMode() && Lifecycle.hostCallback?.isConditionMet() != true) 0 else 1)
        }
    }
}
