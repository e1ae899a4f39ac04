/*
 * Drives startup in four stages, preAttach, postAttach, preCreate and postCreate. Each stage runs
 * the @ApplicationDelegate methods marked with its timing. preAttach first registers routes and
 * API implementations in ApiCore, so that delegates and later code can look them up. postCreate
 * records the open, runs its stage, installs activity callbacks that keep ActivityManager's list
 * and run the @ActivityDelegate methods, and then checks for a hotfix. Delegate methods are found
 * by reflection on the listed classes and invoked with a null receiver.
 */
package com.meta.box.initialize

import adsdk.SplashAdProxy
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import app.module.AppModuleImpl
import com.alibaba.android.arouter.launcher.ARouter
import com.meta.box.BBHelper
import com.meta.box.MainActivity
import com.meta.box.apisimpl.AppLockControllerImpl
import com.meta.box.apisimpl.BuyLiveApiImpl
import com.meta.box.apisimpl.HomeModuleImpl
import com.meta.box.apisimpl.PlayApiImpl
import com.meta.box.apisimpl.RatingModuleImpl
import com.meta.box.apisimpl.TokenModuleImpl
import com.meta.common.utils.ActivityManager
import com.meta.config.LibBuildConfig
import com.meta.loader.HotfixHandler
import com.meta.p4n.tags.ActivityDelegate
import com.meta.p4n.tags.ApplicationDelegate
import com.meta.p4n.tags.enums.delegate.ActivityTiming
import com.meta.p4n.tags.enums.delegate.ApplicationTiming
import com.meta.shadow.apis.ApiCore
import com.meta.shadow.apis.interfaces.ad.IAdsProxy
import com.meta.shadow.apis.interfaces.buylive.IBuyLiveApi
import com.meta.shadow.apis.interfaces.home.IHomeModuleWithHost
import com.meta.shadow.apis.interfaces.lock.IAppLockController
import com.meta.shadow.apis.interfaces.metacore.IMActivityManager
import com.meta.shadow.apis.interfaces.metacore.IMetaCoreApi
import com.meta.shadow.apis.interfaces.play.IPlayApi
import com.meta.shadow.apis.interfaces.rating.IRatingModuleWithHost
import com.meta.shadow.apis.interfaces.token.ITokenModuleWithHost
import core.client.MActivityManager
import core.client.MetaCore
import lib.core.common.prefs.LaunchPrefs
import java.io.File
import java.lang.reflect.Method

/**
 * The application's lifecycle hooks: they register the host's routes and APIs, call the
 * @ApplicationDelegate methods at their timing and the @ActivityDelegate methods at each activity's.
 */
object MyAppLife {
    /** The module the app hotfixes, by its hidden name. */
    const val HOTFIX_MODULE = "a00.x4i.p2h.api"

    /** The classes whose methods carry delegate annotations, as the annotation processor lists them. */
    private val delegates = listOf(BBHelper::class.java)

    /**
     * Class.methods returns public methods, inherited ones included, so only public delegates are
     * found. by lazy computes the list once, on first use.
     */
    private val delegateMethods: List<Method> by lazy { delegates.flatMap { it.methods.toList() } }

    /**
     * Grouped by timing once, so each activity event costs a map lookup rather than an annotation
     * scan.
     */
    private val activityDelegates: Map<ActivityTiming, List<Method>> by lazy {
        delegateMethods.filter { it.isAnnotationPresent(ActivityDelegate::class.java) }
            .groupBy { it.getAnnotation(ActivityDelegate::class.java)!!.timing }
    }

    /**
     * Filters all methods on every call; unlike the activity map, the result is not cached.
     */
    private fun runApplicationDelegates(timing: ApplicationTiming, arg: Context) {
        // invoke(null, arg) requires each matched method to be static and to take a single Context
        // argument; otherwise it throws.
        delegateMethods
            .filter { it.getAnnotation(ApplicationDelegate::class.java)?.timing == timing }
            .forEach { it.invoke(null, arg) }
    }

    private fun runActivityDelegates(timing: ActivityTiming, activity: Activity) {
        // A timing that no method uses gives null, and nothing runs.
        activityDelegates[timing]?.forEach { it.invoke(null, activity) }
    }

    fun preAttach(context: Context) {
        // Routes are registered before anything can navigate. /main/main is the route that
        // HomeModuleImpl opens.
        ARouter.register("/main/main", MainActivity::class.java)
        ARouter.register("/app/module", AppModuleImpl::class.java)
        ApiCore.register(IAppLockController::class.java, AppLockControllerImpl)
        ApiCore.register(IHomeModuleWithHost::class.java, HomeModuleImpl)
        ApiCore.register(IPlayApi::class.java, PlayApiImpl)
        ApiCore.register(IRatingModuleWithHost::class.java, RatingModuleImpl)
        ApiCore.register(IBuyLiveApi::class.java, BuyLiveApiImpl)
        ApiCore.register(ITokenModuleWithHost::class.java, TokenModuleImpl)
        // The engine and its activity manager are registered by their get() instances, so callers
        // of ApiCore reach the same objects.
        ApiCore.register(IMetaCoreApi::class.java, MetaCore.get())
        ApiCore.register(IMActivityManager::class.java, MActivityManager.get())
        ApiCore.register(IAdsProxy::class.java, SplashAdProxy())
        // Delegates run after registration, so they can already look up these APIs.
        runApplicationDelegates(ApplicationTiming.BEFORE_ATTACH, context)
    }

    fun postAttach(context: Context) {
        runApplicationDelegates(ApplicationTiming.AFTER_ATTACH, context)
    }

    fun preCreate(app: Application) {
        runApplicationDelegates(ApplicationTiming.BEFORE_CREATE, app)
    }

    fun postCreate(app: Application) {
        // The open is recorded before the delegates run, so anything reading the open count during
        // AFTER_CREATED, such as UserStatus.isNewDevice, sees this start counted.
        LaunchPrefs.recordOpen()
        runApplicationDelegates(ApplicationTiming.AFTER_CREATED, app)
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // An activity joins ActivityManager's list before its CREATE delegates run, and
                // leaves it before its DESTROY delegates run.
                ActivityManager.activities += activity
                runActivityDelegates(ActivityTiming.CREATE, activity)
            }

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) = runActivityDelegates(ActivityTiming.RESUME, activity)

            override fun onActivityPaused(activity: Activity) = runActivityDelegates(ActivityTiming.PAUSE, activity)

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                ActivityManager.activities -= activity
                runActivityDelegates(ActivityTiming.DESTROY, activity)
            }
        })
        // Runs last. The module name is the key, a directory of the same name under files holds
        // the hotfix, and the current version name is supplied through the lambda.
        HotfixHandler(HOTFIX_MODULE, File(app.filesDir, HOTFIX_MODULE)) { LibBuildConfig.META_VERSION_NAME }.checkHotfix()
    }
}
