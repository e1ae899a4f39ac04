/*
 * Runs the launch screen. After the shared setup in onCreate, initSplash does one of three things:
 * it hands a deep link to UriDispatcher, it goes straight home for early opens or when no ad is
 * set, or it shows the ad type from SplashUtil (1 for the in-house image ad, 2 for the third-party
 * ad drawn into splash_container). A four-second countdown on a main-looper Handler drives the ad
 * screen. Except for the deep-link shortcut and ad clicks, every exit goes through to233, which
 * waits for the home module and then dispatches the launch URI or opens the main route. Companion
 * fields keep launch and boot-end timestamps for the whole process.
 */
package com.meta.box

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.meta.analytics.Analytics
import com.meta.box.boottime.BootSpeedHelper
import com.meta.box.launch.MetaSplashBean
import com.meta.box.launch.SplashUtil
import com.meta.common.base.BaseKtActivity
import com.meta.common.bus.MetaEventBus
import com.meta.common.record.ResIdBean
import com.meta.common.utils.ActivityManager
import com.meta.loader.constant.HotfixEvent
import com.meta.p4n.trace.L
import com.meta.shadow.apis.ApiCore
import com.meta.shadow.apis.interfaces.ad.IAdsProxy
import com.meta.shadow.apis.interfaces.home.IHomeModuleWithHost
import com.meta.shadow.apis.interfaces.rating.IRatingModuleWithHost
import com.meta.widget.img.MetaImageView
import d.c.a.k.j.h
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lib.core.common.image.ImageLoader
import lib.core.common.prefs.LaunchPrefs
import lib.core.common.record.ResIdUtil
import lib.core.common.ui.ScreenHelper
import lib.core.debug.util.DebugUtil
import lib.core.launch.event.SplashEndEvent
import lib.core.launch.stats.LaunchAnalytics
import lib.core.router.scheme.UriDispatcher
import lib.core.stats.events.AnalyticsConfig

/**
 * Expects the layout to provide tv_ad_skip, im_meta_splash_ad and splash_container. The countdown
 * and onDestroy look these up with null checks, but the ad setup methods call findViewById without
 * them.
 */
class SplashActivity : BaseKtActivity() {

    /**
     * These vars live for the process. launchTime is written only while it is zero or less.
     * bootEndTime is set in each initSplash and overwritten once more on the first qualifying
     * focus gain, and hasRecordSplashBootEndTime limits that overwrite to once per process.
     */
    companion object {
        const val URI_HEADER = "sampleapp://launch.example"
        const val SPLASH_AD = 1201
        /**
         * Serves as the countdown tick period and as the default wait before finish after a URI
         * dispatch.
         */
        const val SECOND = 1000L
        /**
         * Starting value of countdownSeconds. At one tick per SECOND, the countdown ends about
         * four seconds after resetCountdown.
         */
        const val AD_COUNT_TIMER = 4
        //应用启动时间
        var launchTime: Long = 0L
        //开屏页启动结束的时间点
        var bootEndTime: Long = 0L
        //是否记录过启动时间
        private var hasRecordSplashBootEndTime: Boolean = false
    }

    /**
     * 0 means no ad, 1 the in-house image ad and 2 the third-party ad. It chooses the showAdByType
     * branch, whether the skip label updates, and the countdown-finish handling.
     */
    private var adType = 0
    /**
     * Shared by the skip and ad-image listeners, so the first click on either one wins and later
     * clicks do nothing. It is never reset.
     */
    private var adClicked = false
    /**
     * Set in onPause and never cleared, so any resume after a pause goes home at once through
     * to233(1, 0). It also blocks the focus timing in onWindowFocusChanged.
     */
    private var isPaused = false
    /**
     * Kept only so the countdown-finish event can carry the ad's jumpUrl.
     */
    private var mBean: MetaSplashBean? = null
    /**
     * The launch intent data, read in initSplash and again inside the to233 callback.
     */
    private var uri: Uri? = null
    /**
     * Set when the third-party load starts. It is used only for elapsed-time logs in the
     * countdown.
     */
    var startLoad = 0L

    override fun layoutId(): Int = com.tools.growth.hybf2022.R.layout.activity_ad_splash

    override fun getActName() = "开屏广告Actvity"

    override fun isNeedLeadToGameTips() = false
    override fun isNeedFloatBall() = false

    /**
     * Every countdown tick is posted here, and cancelCountdown clears everything queued on it.
     */
    val handler by lazy { Handler(Looper.getMainLooper()) }

    private var countdownSeconds = AD_COUNT_TIMER

    /**
     * Trace: resetCountdown sets 4, shows it and posts. Later runs take it to 3, 2 and 1, each
     * re-posting, and the run that reaches 0 ends the countdown about four seconds after the
     * reset.
     */
    private val countdownTask: Runnable = object : Runnable {
        @SuppressLint("SetTextI18n")
        override fun run() {
            // Without the skip view the task stops and posts nothing further.
            if (findViewById<TextView?>(R.id.tv_ad_skip) == null) {
                return
            }
            countdownSeconds--
            if (countdownSeconds > 0) {
                // Only the first tick also logs the time since startLoad.
                if (countdownSeconds == 3) {
                    L.d(
                        "jdoe-splash-time",
                        "CountDownTimer onTick " + countdownSeconds,
                        System.currentTimeMillis() - startLoad
                    )
                } else {
                    L.d("jdoe-splash-time", "CountDownTimer onTick " + countdownSeconds)
                }
                scheduleCountdownTick()
            } else {
                L.d(
                    "jdoe-splash-time",
                    "CountDownTimer onFinish ",
                    (System.currentTimeMillis() - startLoad) / 1000f
                )

                val bean = mBean

                // The finish event is sent only for the in-house ad with a loaded bean.
                if (adType == 1 && bean != null) {
                    Analytics.kind(AnalyticsConfig.events.splashCountdownFinish())
                        .put(
                            ResIdUtil.toParams(
                                ResIdBean.newBean().setCategoryID(4601).setParamExtra(bean.jumpUrl)
                            )
                        )
                        .send()
                }

                // For the third-party ad, a visible first child in splash_container means the ad
                // is still showing. The task then returns without re-posting, so the countdown
                // ends and leaving the screen falls to other paths.
                if (adType == 2
                    && findViewById<FrameLayout>(R.id.splash_container) != null
                ) {
                    val frDynamicContainer = findViewById<FrameLayout>(R.id.splash_container)
                    if (frDynamicContainer.childCount > 0
                        && frDynamicContainer.getChildAt(0) != null
                    ) {
                        if (frDynamicContainer.getChildAt(0).visibility
                            == View.VISIBLE
                        ) {
                            // 展示播放中的广告
                            L.e(
                                "jdoe-splash-time",
                                "CountDownTimer onFinish  ttad is show, do not jump to Main"
                            )
                            return
                        }
                    }
                }
                // 未展示广告 或者 展示广告失败 或者 无第三方广告时
                // to main
                L.e(
                    "jdoe-splash-time",
                    "CountDownTimer onFinish  ttad is not show, can jump to Main"
                )
                MetaEventBus.getDefault().post(SplashEndEvent())
                // Tag 0 marks the countdown path in the to233 log and BootSpeedHelper entry.
                to233(0)
            }
        }
    }

    /**
     * onCreate calls this before super.onCreate.
     */
    fun hideSystemUi() {
        val decorView: View = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    /**
     * Passes this class name to the rating module's addBackList once the module is available. A
     * null module is skipped.
     */
    fun setRattingBackList() {
        L.d("SplashActivity", SplashActivity::class.java.name)
        val name = SplashActivity::class.java.name
        ApiCore.asyncRun(IRatingModuleWithHost::class.java) {
            it?.addBackList(name)
        }
    }

    /**
     * Checks run in order and each one ends the method. A deep link with a MainActivity already
     * present is dispatched at once, skipping to233. Fewer than two recorded opens goes home with
     * tag 9, adType 0 goes home with tag 10, and otherwise the ad is prepared and shown. Every
     * path calls BootSpeedHelper.onMethodExit to pair with the enter in onCreate.
     */
    fun initSplash(savedInstanceState: Bundle?) {

        setRattingBackList()

        uri = intent?.data

        var isMain = ActivityManager.hasMainActivity()

        L.d("jdoe-splash", "onCreate isMain:$isMain uri:$uri")
        // Overwritten by onWindowFocusChanged on the first qualifying focus gain in the process.
        bootEndTime = System.currentTimeMillis()

        //启动来源是Deep Link 并且MainActivity已启动
        if (uri != null && !TextUtils.isEmpty(uri.toString()) && isMain) {
            // Unlike to233, this path posts no SplashEndEvent and does not call recordLaunchTime.
            dispatchUri(uri!!)
            BootSpeedHelper.onMethodExit()
            return
        }

        //如果是新手保护期什么都不做 直接走首页
        if (LaunchPrefs.getOpenTimes() < 2) {
            L.d("jdoe-splash", "新手保护 不弹广告 直接跳转 openTimes:", LaunchPrefs.getOpenTimes())
            to233(9)
            BootSpeedHelper.onMethodExit()
            return
        }

        L.e("jdoe-splash-time", "onCreate :", (System.currentTimeMillis() - MyApp.launchTimeMillis) / 1000f)
        adType = SplashUtil.instance.getAdType()
        if (adType == 0) {
            L.d("jdoe-splash", "广告信息为NULL,跳转到MainActivity $adType")
            to233(10)
            BootSpeedHelper.onMethodExit()
            return
        }

        L.d("jdoe-splash", "广告信息不为NULL,开始开屏广告逻辑")
        SplashUtil.instance.prepare()

        showAdByType()
        BootSpeedHelper.onMethodExit()
    }

    /**
     * The onMethodEnter here is closed by the onMethodExit calls inside initSplash.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        BootSpeedHelper.onMethodEnter("SplashActivity", "onCreate")
        //沉浸式隐藏导航栏
        hideSystemUi()
        super.onCreate(savedInstanceState)

        // The launch-from-icon event is sent only when the intent carries the icon's source bounds.
        if (intent.sourceBounds != null) {
            HotfixEvent.sendByQueue(
                Analytics.kind(BBHelper.EVENT_LAUNCH_FROM_ICON)
            )
        }

        // initSplash runs only from the callback given to BBHelper.dispatch, so that call decides
        // when it runs.
        BBHelper.dispatch(this) {
            initSplash(savedInstanceState)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        L.d("jdoe-splash", "onDestroy")
        // Removes any pending tick so the countdown cannot fire after destroy. Clearing
        // splash_container detaches any third-party ad view.
        cancelCountdown()
        if (findViewById<FrameLayout?>(R.id.splash_container) != null) {
            findViewById<FrameLayout>(R.id.splash_container).removeAllViews()
        }
    }


    /**
     * Back presses are ignored, so the splash cannot be left that way.
     */
    override fun onBackPressed() {}

    override fun onPause() {
        super.onPause()

        // In debug router mode the pause is not recorded, so returning does not force the jump
        // home.
        if (DebugUtil.isDebugRouterModel()) {
            return
        }

        L.d("jdoe-splash", "onPause")
        isPaused = true
    }

    override fun onResume() {
        super.onResume()

        if (DebugUtil.isDebugRouterModel()) {
            return
        }

        if (isPaused) {
            // A delay of 0 matters only when a URI is dispatched, because finish is then scheduled
            // with no wait instead of SECOND. This path also covers returning from the target
            // opened by an ad click.
            to233(1, 0)
        }
    }

    override fun onStop() {
        super.onStop()
        L.d("jdoe-splash", "onStop")
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (DebugUtil.isDebugRouterModel()) {
            return
        }

        // The focus cost is saved only after the new-user period (more than one open), while not
        // paused, and when the app start time is known. For example, focus 1800 ms after
        // launchTimeMillis saves 1800.
        if(!isPaused && hasFocus && MyApp.launchTimeMillis > 0L && LaunchPrefs.getOpenTimes() > 1 ) {
            LaunchPrefs.saveSplashFocusCost(System.currentTimeMillis() - MyApp.launchTimeMillis)
        }

        if (BootSpeedHelper.needRecord()) {
            BootSpeedHelper.log("SplashActivity-onWindowFocusChanged :isPaused=$isPaused, hasFocus:$hasFocus, hasRecordSplashBootEndTime:$hasRecordSplashBootEndTime")
        }

        // Runs at most once per process because the flag lives in the companion. The focus time
        // replaces the bootEndTime set in initSplash.
        if (!hasRecordSplashBootEndTime && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!isPaused && hasFocus) {
                bootEndTime = System.currentTimeMillis()
                hasRecordSplashBootEndTime = true
            }
        }
    }


    fun bindAdClicks(bean: MetaSplashBean) {

        findViewById<TextView>(R.id.tv_ad_skip).setOnClickListener {
            if (adClicked) return@setOnClickListener
            adClicked = true
            Analytics.kind(AnalyticsConfig.events.splashAdSkip())
                .put(
                    ResIdUtil.toParams(
                        ResIdBean.newBean().setCategoryID(4601).setParamExtra(bean.jumpUrl)
                    )
                )
                .send()
            L.d("jdoe-splash", "点击跳过")

            // Tag 4 marks the skip path.
            to233(4)
        }

        findViewById<MetaImageView>(R.id.im_meta_splash_ad).setOnClickListener {

            if (adClicked) return@setOnClickListener
            adClicked = true

            L.d("jdoe-splash", "点击广告")

            try {
                val toUri = URI_HEADER + bean.jumpUrl
                ARouter.n
                    .b()
                    .a(Uri.parse(toUri))
                    .withSerializable(
                        "EXTRA_RES_ID",
                        ResIdBean.newBean().setCategoryID(4601).setParamExtra(bean.jumpUrl)
                    )
                    .navigation(this@SplashActivity)

                // The countdown stops only after navigation returns. If navigation throws, this
                // line is skipped and the countdown still ends with to233(0). Coming back later
                // goes through onResume with isPaused set.
                cancelCountdown()
            } catch (e: Exception) {
                L.e("splash_activity 广告跳转出错了", e.cause, e.message)
            }
        }

    }

    /**
     * Any type other than 1 or 2 goes home with tag 2.
     */
    fun showAdByType() {
        L.d("jdoe-splash", "广告类型", adType, "( 0-SHOW_NOTHING , 1-SHOW_MINE , 2-SHOW_TT )")
        //0-不展示启动广告 1-展示自研广告平台 2-展示三方广告sdk
        when (adType) {
            1 -> setupMetaAd()
            2 -> {
                ScreenHelper.setup(this)
                loadTTAd()
            }
            else -> to233(2)
        }
    }

    /**
     * The skip and image views are made visible before the bean check. A null bean still reaches
     * to233(3), which leaves the screen.
     */
    fun setupMetaAd() {
        L.d("jdoe-splash", "initMetaAdView")

        findViewById<TextView>(R.id.tv_ad_skip).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.im_meta_splash_ad).visibility = View.VISIBLE

        val bean = SplashUtil.instance.getSplashBean()
        if (bean == null) {
            L.d("jdoe-splash", "initMetaAdView bean == null goMain")
            to233(3)
            return
        }

        L.d("jdoe-splash", "initMetaAdView bean:", bean)

        mBean = bean
        ImageLoader.with(this@SplashActivity)
            .load(bean.iconUrl)
            .diskCacheStrategy(h.b)
            .into(findViewById<MetaImageView>(R.id.im_meta_splash_ad))

        // Order here: click handlers, show event, countdown, then the exposure record.
        bindAdClicks(bean)

        Analytics.kind(AnalyticsConfig.events.splashAdShow())
            .put(
                ResIdUtil.toParams(
                    ResIdBean.newBean().setCategoryID(4601).setParamExtra(bean.jumpUrl)
                )
            )
            .send()

        L.d("jdoe-splash", "initMetaAdView 开始计时")
        resetCountdown()

        reportAdExposure()
    }

    fun cancelCountdown() {
        // Passing null removes every callback and message on this handler, not just countdownTask.
        handler.removeCallbacksAndMessages(null)
    }


    /**
     * Hides the in-house ad views and starts the countdown before asking the ads proxy to draw
     * into splash_container. The countdown-finish check then inspects that container's first
     * child.
     */
    fun loadTTAd() {
        BootSpeedHelper.onMethodEnter("SplashActivity", "loadTTAd")
        L.d("jdoe-splash", "loadTTAd start")

        findViewById<TextView>(R.id.tv_ad_skip).visibility = View.GONE
        findViewById<ImageView>(R.id.im_meta_splash_ad).visibility = View.GONE

        startLoad = System.currentTimeMillis()
        L.d("jdoe-splash", "loadTTAd 开始计时")
        resetCountdown()
        // If the proxy is null, nothing is added to the container, so the countdown finish goes
        // home.
        ApiCore.asyncRun(IAdsProxy::class.java, 3000) {
            it?.showSplashAd(this@SplashActivity, findViewById<FrameLayout>(R.id.splash_container))
        }

        reportAdExposure()

        BootSpeedHelper.onMethodExit()
    }

    fun scheduleCountdownTick() {
        // Only the in-house ad gets the "skip N" label, because the third-party branch hides that
        // view.
        if (adType == 1) {
            findViewById<TextView>(R.id.tv_ad_skip).text =
                getString(com.tools.growth.hybf2022.R.string.home_skip) + " " + countdownSeconds
        }
        handler.postDelayed(countdownTask, SECOND)
    }

    /**
     * Restarts from AD_COUNT_TIMER and posts one tick. It does not remove ticks already queued.
     */
    fun resetCountdown() {
        countdownSeconds = AD_COUNT_TIMER
        scheduleCountdownTick()
    }

    /**
     * Type 0 records nothing.
     */
    fun reportAdExposure() {
        when (adType) {
            1 -> {
                SplashUtil.instance.recordMineAdShow()
            }
            2 -> {
                SplashUtil.instance.recordTtAdShow()
            }
        }
    }

    /**
     * 跳转到首页
     */
    fun to233(tag: Int = -1, delayTime: Long = SECOND) {
        // The tag feeds only this name and the log, so caller paths can be told apart: 0
        // countdown, 1 resume, 2 unknown type, 3 missing bean, 4 skip, 9 new user, 10 no ad.
        BootSpeedHelper.onMethodEnter("SplashActivity", "to233-$tag")
        MetaEventBus.getDefault().post(SplashEndEvent())
        L.d("jdoe-splash", "to233 tag:$tag uri:$uri")
        recordLaunchTime()
        // Cancelled before waiting on the home module so no tick fires during the wait.
        cancelCountdown()

        Analytics.kind(LaunchAnalytics.events.to233Start()).send()
        val start = SystemClock.elapsedRealtime()
        // Navigation waits until IHomeModuleWithHost is available, and the wait since start is
        // sent as waitMainPageCostTime. A set uri is then dispatched with delayTime; otherwise
        // toMain runs.
        ApiCore.asyncRun(IHomeModuleWithHost::class.java) {
            BootSpeedHelper.onMethodEnter("SplashActivity", "to233-apicore")
            L.d("jdoe-splash", "to233 首页插件初始化完成")
            Analytics.kind(LaunchAnalytics.events.homeModuleReady()).put("waitMainPageCostTime", SystemClock.elapsedRealtime() - start).send()
            if (uri != null) {
                dispatchUri(uri!!, delayTime)
            } else {
                toMain()
            }
            BootSpeedHelper.onMethodExit()
        }
        BootSpeedHelper.onMethodExit()
    }

    //记录启动时长
    fun recordLaunchTime() {
        // Keeps the first value, so later calls in the same process do not move it.
        if (launchTime <= 0) {
            launchTime = System.currentTimeMillis()
        }
    }

    /**
     * 跳转到MainActivity
     * @param action 跳转的动作
     */
    fun toMain(action: String = "") {
        // action goes under the key ARouter.n.c(). It defaults to empty, and the failure path in
        // dispatchUri passes the URI string.
        BootSpeedHelper.onMethodEnter("SplashActivity", "toMain")
        MetaEventBus.getDefault().post(SplashEndEvent())
        recordLaunchTime()
        val mainPostcard = ARouter.n.b().a("/main/main")

        // referrer is attached only on API 22 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            mainPostcard.withParcelable("referrer", referrer)
        }

        // Opens main with NEW_TASK and CLEAR_TOP and no transition. The splash then finishes 50 ms
        // later in a coroutine rather than at once.
        mainPostcard.withString(ARouter.n.c(), action)
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .withTransition(0, 0)
            .navigation(this)
        launch {
            delay(50)
            finish()
        }
        BootSpeedHelper.onMethodExit()
    }

    /**
     * 分发到主流程
     */
    fun dispatchUri(uri: Uri, delayTime: Long = SECOND) {
        // getQueryParameter returns a platform type, so toInt throws when funId is missing or
        // non-numeric. For example, funId=abc throws NumberFormatException, and the catch opens
        // main with the URI string as action. On success the splash finishes after delayTime in
        // GlobalScope, 1000 ms by default.
        try {
            L.d("jdoe-splash", "DataDispatch", "uri=$uri")
            val funId = uri.getQueryParameter("funId")
            UriDispatcher.dispatch(funId.toInt(), uri)
            GlobalScope.launch {
                delay(delayTime)
                finish()
            }
        } catch (e: Exception) {
            toMain(uri.toString())
        }
    }


}
