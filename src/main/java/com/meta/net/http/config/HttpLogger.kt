package com.meta.net.http.config

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Logs HTTP traffic through OkHttp's logging interceptor, and hands each record to its listener.
 */
class HttpLogger(logger: HttpLoggingInterceptor.Logger) : Interceptor {
    enum class Level { BODY }

    fun interface LogRecordListener {
        fun onLogRecord(record: String)
    }

    private var listener: LogRecordListener? = null
    private val logging = HttpLoggingInterceptor { message ->
        logger.log(message)
        listener?.onLogRecord(message)
    }

    fun setLevel(level: Level) {
        logging.level = HttpLoggingInterceptor.Level.valueOf(level.name)
    }

    fun setLogRecordListener(listener: LogRecordListener) {
        this.listener = listener
    }

    override fun intercept(chain: Interceptor.Chain): Response = logging.intercept(chain)
}
