/*
 * Configures and starts the BB SDK, forwards activity and application lifecycle events to it, and
 * launches the bundled game. init must run first. It builds the BBConfig from the lazily created
 * helpers and params, registers the play-time interceptor only when the SDK reports BB mode, and
 * installs BBInitAction as the launch action. The annotated lifecycle methods and onApplication
 * pass events to BBSdk.lifecycle(). dispatch lets the SDK decide the route, and
 * LaunchResultListener then either starts the game through asyncGotoGame or runs the caller's
 * callback.
 */
package com.meta.box

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.Keep
import com.google.gson.Gson
import com.meta.analytics.Analytics
import com.meta.analytics.Event
import com.meta.bb.sdk.BBEvent
import com.meta.box.bb.push.BBDownloadManager
import com.meta.common.base.LibApp
import com.meta.common.mmkv.MetaKV
import com.meta.common.record.ResIdBean
import com.meta.common.utils.ChannelUtil
import com.meta.p4n.tags.ActivityDelegate
import com.meta.p4n.tags.ApplicationDelegate
import com.meta.p4n.tags.ToggleControlKey
import com.meta.p4n.tags.enums.delegate.ActivityTiming
import com.meta.p4n.tags.enums.delegate.ApplicationTiming
import com.meta.p4n.trace.L
import com.meta.shadow.apis.ApiCore
import com.meta.shadow.apis.interfaces.home.IHomeModuleWithHost
import com.meta.shadow.apis.interfaces.play.IPlayApi
import com.tencent.mmkv.MMKV
import core.client.MetaCore
import lib.core.bb.api.BBConfig
import lib.core.bb.api.BBSdk
import lib.core.bb.api.GameActionListener
import lib.core.bb.api.callback.HostCallback
import lib.core.common.game.state.ConditionChecker
import lib.core.common.util.ProcessInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * BB模式的初始化、Activity生命周期代理及内置游戏启动
 */
@Keep
object BBHelper {
    const val TAG = "BB-Helper"
    /**
     * Number of passes goBack2App makes, one second apart, trying to bring the host's MainActivity
     * back to the top.
     */
    const val maxRetryTimes = 3

    // 解锁条件数值
    const val BB_APP_UNLOCK_NUM = "50"

    // BB内置游戏包名
    const val BB_INNER_GAME_PKG = "zego.draw.puzzle.dop.drawit.master"

    /**
     * The descriptions call these defaults a range written as two comma-separated numbers; with
     * equal ends, as in "50,50", the count is a fixed 50.
     */
    @ToggleControlKey(defValue = "50,50", desc = "解锁233乐园的点击次数(非锁区) \n区间值 默认 50,50", type = "string")
    const val TOGGLE_UNLOCK_CLICK_TIMES = "bb_unlock_click_times"

    @ToggleControlKey(defValue = "50,50", desc = "解锁233乐园的点击次数(锁区) \n区间值 默认 50,50", type = "string")
    const val TOGGLE_LOCK_CLICK_TIMES = "bb_lock_click_times"

    @ToggleControlKey(defValue = "1", desc = "解锁按钮的样式", type = "string")
    const val TOGGLE_UNLOCK_BUTTON_STYLE = "bb_unlock_button_style"

    @ToggleControlKey(defValue = "", desc = "黑豆站内Push游戏id 最大3个 用','分割", type = "string")
    const val TOGGLE_PUSH_VIEW_GAMES = "bb_push_view_games"

    @ToggleControlKey(defValue = "false", desc = "黑豆未变身时是否开启wifi自动下载", type = "boolean")
    const val TOGGLE_PUSH_VIEW_GAMES_AUTO_DOWNLOAD_WHEN_GAME_AND_WIFI =
        "bb_push_view_games_auto_download_when_game_and_wifi"

    /**
     * Per their descriptions, this toggle and the next are delays in seconds, and a value of zero
     * or less keeps the push view hidden.
     */
    @ToggleControlKey(defValue = "0", desc = "黑豆变身Card显示后多少秒显示站内Push 默认0 小于等于0不显示PushView", type = "int")
    const val TOGGLE_PUSH_VIEW_SHOW_WHEN_CARD = "bb_push_view_show_when_card"

    @ToggleControlKey(defValue = "0", desc = "黑豆玩游戏多少秒后显示站内Push 单位秒 默认0 小于等于0不显示PushView", type = "int")
    const val TOGGLE_PUSH_VIEW_SHOW_WHEN_GAME = "bb_push_view_show_when_game"
    /**
     * One shared Gson instance, used by LaunchResultListener to serialize the ResIdBean it stores
     * before launching the game.
     */
    val gson = Gson()

    var gameActionListener: GameActionListener? = null
    /**
     * Each collaborator is created by its factory function reference on first access, so the first
     * call to init builds them all while filling in the config.
     */
    private val lockHelper by lazy(::LockHelperInit)
    private val httpIntercept by lazy(::HttpInterceptInit)
    private val bbListener by lazy(::BbListenerInit)
    internal val BBMMKV: MMKV by lazy(::BBMMKVInit)
    private val bbHelper by lazy(::BbHelperInit)
    /**
     * The lazy initializer here is the BBParamsInit object itself, so params is the fixed map it
     * returns.
     */
    private val params by lazy(BBParamsInit)
    private var cRetryTimes = 0

    fun init(application: Application) {
        // The run block ends with this, so builder is the configured BBConfig itself rather than
        // the result of the last setter.
        val builder = BBConfig.create().run {
            setDevelop(1)
            setChannel(ChannelUtil.getChannel())
            setParams(params)
            setIHttpIntercept(httpIntercept)
            setILockHelper(lockHelper)
            setIBBListener(bbListener)
            setIBBHelper(bbHelper)
            this
        }

        // 初始化
        BBSdk.init(application, builder)
        // 注入统计
        if (BBSdk.isBBMode()) {
            // The interceptor is registered only when the SDK is already in BB mode at init time;
            // it also checks isBBMode again for each event.
            Analytics.registerInterceptor(PlayGameInterceptor)
        }
        // BBInitAction resumes or starts the bundled game whenever the SDK runs its launch action.
        BBSdk.game().setLaunchAction(BBInitAction)
    }

    fun hostInit() {
        L.d(TAG, "GameDelegate-prepareGame")
        // The prepare callback is set before prepare() is called, so it is already in place to
        // receive whatever preparation reports.
        BBSdk.gameDelegate().setCallback(GamePrepareCallback())
        BBSdk.game().prepare()
    }

    @JvmStatic
    @ActivityDelegate(timing = ActivityTiming.CREATE)
    fun onCreate(activity: Activity) {
        // These four delegates run at the matching activity timings named in their annotations and
        // forward each activity to the SDK lifecycle unchanged.
        BBSdk.lifecycle().onActivityCreated(activity)
    }

    @JvmStatic
    @ActivityDelegate(timing = ActivityTiming.DESTROY)
    fun onDestory(activity: Activity) {
        BBSdk.lifecycle().onActivityDestroyed(activity)
    }

    @JvmStatic
    @ActivityDelegate(timing = ActivityTiming.RESUME)
    fun onResume(activity: Activity) {
        BBSdk.lifecycle().onResume(activity)
    }

    @JvmStatic
    @ActivityDelegate(timing = ActivityTiming.PAUSE)
    fun onPause(activity: Activity) {
        BBSdk.lifecycle().onPause(activity)
    }

    @JvmStatic
    @ApplicationDelegate(timing = ApplicationTiming.AFTER_CREATED)
    fun onApplication(application: Application) {
        // 注入下载游戏的监听
        BBSdk.lifecycle().setHostCallback(object : HostCallback {
            override fun isConditionMet(): Boolean = ConditionChecker.isMet()

            override fun isConditionMetAsync(callback: (Boolean) -> Unit) = ConditionChecker.isMetAsync(callback)

            override fun downloadGame(shadowGameId: Long) = BBDownloadManager.download(shadowGameId)

            // Adapts the one-argument download-manager callback to the SDK's two-argument form by
            // sending the requested shadowGameId back along with the game map.
            override fun getPushGame(shadowGameId: Long, callback: (Long, Map<String, Any>) -> Unit) =
                BBDownloadManager.getPushGame(shadowGameId) { game -> callback(shadowGameId, game) }

            override fun cancelDownload() = BBDownloadManager.cancel()

            override fun goBackToApp() = goBack2App()

        })
        BBSdk.lifecycle().onApplicationCreated(application)
    }

    /**
     * App -> Game -> App
     */
    @Suppress("DEPRECATION")
    private fun goBack2App() {
        L.e(TAG, "${ProcessInfo.currentName()} goBack2App")
        // Marks the return with the BBToMeta flag in MetaKV before opening the home recommend
        // page.
        MetaKV.putBoolean("BBToMeta", true)
        ApiCore.get(IHomeModuleWithHost::class.java).goHomeRecommend(LibApp.context)
        // Runs on the main thread with up to maxRetryTimes passes. Each pass reads the top
        // activity of the most recent task and stops the coroutine if it is MainActivity;
        // otherwise it moves that task to the front and waits one second. If MainActivity never
        // appears, there are three passes at 0, 1 and 2 seconds, and the coroutine ends after
        // about 3 seconds.
        GlobalScope.launch(Dispatchers.Main) {
            repeat(maxRetryTimes) {
                L.e(TAG, "${ProcessInfo.currentName()} goBack2App in $it")
                (LibApp.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).apply {
                    getRunningTasks(1).get(0).apply {
                        topActivity?.apply {
                            when (this.className) {
                                // return@launch ends the whole coroutine, not just this pass, so
                                // no further passes or delays follow once MainActivity is on top.
                                MainActivity::class.java.name -> return@launch
                                else -> moveTaskToFront(taskId, ActivityManager.MOVE_TASK_NO_USER_ACTION)
                            }
                        }
                    }
                }
                delay(1000)
            }
        }
    }

    fun dispatch(activity: Activity, callback: () -> Unit) {
        // The SDK reports its decision to LaunchResultListener. Result 0 launches the game for
        // this activity, and result 1 runs callback.
        BBSdk.dispatcher().dispatch(activity, LaunchResultListener(callback, activity))
    }

    internal fun gameInstall(packageName: String, filePath: String) {
        L.d(TAG, "GameDelegate-gameInstall", packageName, filePath)
        // Installs the game package from the given asset file through MetaCore, and
        // AssetInstallCallback receives the outcome for this package and path.
        MetaCore.get().prepareAppFromAssets(
            packageName,
            filePath,
            false,
            AssetInstallCallback(packageName, filePath)
        )
    }

    internal fun asyncGotoGame(mActivity: Activity, result: ResIdBean) {
        // Waits asynchronously for IPlayApi. If the service arrives as null, the it?.apply block
        // is skipped and the game is never launched.
        ApiCore.asyncRun(IPlayApi::class.java) {
            //进入游戏
            it?.apply {
                launchApp(
                    mActivity,
                    BB_INNER_GAME_PKG,
                    result,
                    false
                ) { isPlayOnline ->
                    when (isPlayOnline) {
                        true -> {
                            val event = BBEvent.playOnlineEvent()
                            BBEvent.send(
                                event,
                                mutableMapOf(
                                    "packagename" to BB_INNER_GAME_PKG
                                )
                            )
                        }
                        false -> {
                            val event = BBEvent.playOfflineEvent()
                            BBEvent.send(
                                event,
                                mutableMapOf(
                                    "packagename" to BB_INNER_GAME_PKG
                                )
                            )
                        }
                    }
                    // The calling activity is finished after either event, so it closes once the
                    // game launch has reported its mode.
                    mActivity.finish()
                }
            }
        }
    }

    private fun gotoGame(mActivity: Activity, result: ResIdBean) {
        ApiCore.getContextByName("business")
        // 插件未就绪时每秒重试一次，就绪后再启动游戏
        Handler(Looper.getMainLooper()) {
            if (ApiCore.isPluginReady("business")) {
                ApiCore.get(IPlayApi::class.java).apply {
                    launchApp(mActivity, BB_INNER_GAME_PKG, result, false) { isPlayOnline ->
                        when (isPlayOnline) {
                            true -> {
                                val event = BBEvent.playOnlineEvent()
                                BBEvent.send(
                                    event,
                                    mutableMapOf("packagename" to BB_INNER_GAME_PKG)
                                )
                            }
                            false -> {
                                val event = BBEvent.playOfflineEvent()
                                BBEvent.send(
                                    event,
                                    mutableMapOf("packagename" to BB_INNER_GAME_PKG)
                                )
                            }
                        }
                        mActivity.finish()
                    }
                }
            } else it.target.sendEmptyMessageDelayed(0, 1000)
            return@Handler false
        }.sendEmptyMessage(0)
    }

    /**
     * EVENT
     */
    val EVENT_LAUNCH_FROM_ICON = Event("app_launch_from_icon", "App从桌面启动")

}
