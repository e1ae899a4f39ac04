package lib.core.analytics

import com.meta.analytics.Event

/** An event on its way out: interceptors may change its params. */
interface EventChain {
    fun event(): Event

    fun params(): MutableMap<String, Any?>
}

interface EventInterceptor {
    fun intercept(chain: EventChain)
}
