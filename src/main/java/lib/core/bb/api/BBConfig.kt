package lib.core.bb.api

/** Tells the SDK whether the host's lock is on. */
interface ILockHelper {
    fun isLock(): Boolean
}

/** The host's HTTP interception for the SDK's requests. */
interface IHttpIntercept

/** The host's listener for BB events. */
interface IBBListener

/** The host's helper for the SDK. */
interface IBBHelper

/** Listens to actions in the built-in game. */
interface GameActionListener

/**
 * Configuration of the BB SDK, filled by its setters before [BBSdk.init].
 */
class BBConfig private constructor() {
    var develop = 0
        private set
    var channel = ""
        private set
    var configParams: Map<String, String> = emptyMap()
        private set
    var iLockHelper: ILockHelper? = null
        private set
    var iHttpIntercept: IHttpIntercept? = null
        private set
    var iBBListener: IBBListener? = null
        private set
    var iBBHelper: IBBHelper? = null
        private set

    fun setDevelop(mode: Int) = apply { develop = mode }
    fun setChannel(channel: String) = apply { this.channel = channel }
    fun setParams(params: Map<String, String>) = apply { configParams = params }
    fun setIHttpIntercept(intercept: IHttpIntercept) = apply { iHttpIntercept = intercept }
    fun setILockHelper(helper: ILockHelper) = apply { iLockHelper = helper }
    fun setIBBListener(listener: IBBListener) = apply { iBBListener = listener }
    fun setIBBHelper(helper: IBBHelper) = apply { iBBHelper = helper }

    companion object {
        fun create() = BBConfig()
    }
}
