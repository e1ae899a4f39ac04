package com.meta.config

/**
 * Build constants shared by all modules, and the runtime log switch.
 */
object LibBuildConfig {
    /**
     * The one setting every server URL derives from: the stand-in server on this machine, unless the
     * system property meta.server names another.
     */
    private val SERVER: String = System.getProperty("meta.server", "http://127.0.0.1:18093")

    @JvmField
    var LOG_OPEN = false

    @JvmField val BASE_URL_NEW = "$SERVER/"
    @JvmField val ANALYTICS_BASE = "$SERVER/analytics"
    @JvmField val ANALYTICS_MONITOR_BASE = "$SERVER/monitor"
    @JvmField val ANALYTICS_CRASH = "$SERVER/crash"
    @JvmField val BASE_MODS_URL = SERVER
    @JvmField val BASE_URL = SERVER
    @JvmField val BASE_URL_1 = SERVER
    @JvmField val DEV_URL = SERVER
    @JvmField val ONLINE_URL = SERVER
    @JvmField val STREAMING_URL = SERVER
    @JvmField val WEB_BASE_URL = SERVER
    @JvmField val BASE_CDN_URL = SERVER
    @JvmField val BASE_MOCK_URL = SERVER
    @JvmField val BASE_BUY_LIVE_URL = SERVER
    @JvmField val BASE_GET_ALIYUN_URL = SERVER
    @JvmField val BASE_CITY_JSON_URL = SERVER
    @JvmField val BASE_FEED_URL = SERVER
    @JvmField val BASE_EASY_MOCK_URL = SERVER
    @JvmField val MOCK_URL = SERVER
    @JvmField val PLUGIN_HOTFIX_URL = SERVER

    const val META_VERSION_CODE = 2596039
    const val META_VERSION_NAME = "2.59.60.39"
    const val REAL_APK_VERSION_CODE = 2596039
    const val REAL_APK_VERSION_NAME = "2.59.60.39"
    const val APP_PACKAGE_NAME = "com.tools.growth.hybf2022"

    const val ACTION_MPG_WXPAY_BACK = "$APP_PACKAGE_NAME.ACTION_MPG_WXPAY_BACK"
    const val ACTION_MPG_QQPAY_BACK = "$APP_PACKAGE_NAME.ACTION_MPG_QQPAY_BACK"

    /** The QQ pay app id is issued by QQ; this build has none. */
    const val QQ_APP_PAY_ID = ""
}
