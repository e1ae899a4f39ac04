package com.meta.net.http

import com.meta.net.http.core.HttpCore
import com.meta.p4n.trace.L
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Builds one OkHttp client for each [HttpCore.HttpType], and services over the default one.
 */
object HttpInitialize {
    private val clients = ConcurrentHashMap<HttpCore.HttpType, OkHttpClient>()
    private val baseUrls = ConcurrentHashMap<HttpCore.HttpType, String>()

    @JvmStatic
    fun client(type: HttpCore.HttpType): OkHttpClient? = clients[type]

    @JvmStatic
    fun <T> createService(service: Class<T>): T = Retrofit.Builder()
        .baseUrl(baseUrls.getValue(HttpCore.HttpType.Default))
        .client(clients.getValue(HttpCore.HttpType.Default))
        .addConverterFactory(GsonConverterFactory.create())
        .build().create(service)

    class Builder private constructor(private val type: HttpCore.HttpType) {
        private val okHttp = OkHttpClient.Builder()
        private var debug = false
        private var baseUrl = ""

        fun setDebug(debug: Boolean) = apply { this.debug = debug }

        fun baseUrl(url: String) = apply { baseUrl = url }

        /** The HTTP cache lives in a folder of its own for each app version. */
        fun cacheConfig(dir: File, version: Int, maxSize: Int) = apply { okHttp.cache(Cache(File(dir, "$version"), maxSize.toLong())) }

        fun interceptor(interceptor: Interceptor) = apply { okHttp.addInterceptor(interceptor) }

        fun callTimeout(millis: Long) = apply { okHttp.callTimeout(millis, TimeUnit.MILLISECONDS) }

        fun connectTimeout(millis: Long) = apply { okHttp.connectTimeout(millis, TimeUnit.MILLISECONDS) }

        fun readTimeout(millis: Long) = apply { okHttp.readTimeout(millis, TimeUnit.MILLISECONDS) }

        fun writeTimeout(millis: Long) = apply { okHttp.writeTimeout(millis, TimeUnit.MILLISECONDS) }

        /** Each call first asks [check] for a network, and fails without one. */
        fun checkNetwork(check: () -> Boolean) = apply {
            okHttp.interceptors().add(0, Interceptor { chain ->
                if (!check()) throw IOException("No network")
                chain.proceed(chain.request())
            })
        }

        fun build() {
            clients[type] = okHttp.build()
            baseUrls[type] = baseUrl
            if (debug) L.d("http", "client built", type, baseUrl)
        }

        companion object {
            @JvmStatic
            fun create(type: HttpCore.HttpType) = Builder(type)
        }
    }
}
