/*
 * Declares a Retrofit GET on the "setting" path that returns the URL-monitor settings, sent with a
 * fixed URL header.
 */
package com.meta.analyticsfunc.constant

import com.meta.analyticsfunc.apimonitor.SettingBean
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers

interface AnalyticsFuncApi {
    @Headers("URL: ANALYTICS_MONITOR_BASE")
    @GET("setting")
    fun getUrlMonitorSetting(): Call<SettingBean>
}
