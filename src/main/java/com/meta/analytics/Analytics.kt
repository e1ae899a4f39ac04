/*
 * Builds and uploads analytics events. An Event makes a Builder, callers add params, and send
 * first lets every registered interceptor see or change the builder, then posts the event as JSON.
 * Interceptors live in one copy-on-write list shared by all builders, so registering one during a
 * send does not disturb the running loop.
 */
package com.meta.analytics

import com.meta.config.LibBuildConfig
import com.meta.net.http.HttpInitialize
import com.meta.net.http.core.HttpCore
import com.meta.p4n.trace.L
import lib.core.analytics.EventChain
import lib.core.analytics.EventInterceptor
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList

/** An analytics event: its kind and a readable description. */
class Event(val kind: String, val desc: String) {
    fun builder() = Analytics.kind(this)
}

/**
 * Analytics: a builder collects an event's params; sending runs the registered interceptors, then
 * uploads the event on the analytics HTTP client.
 */
object Analytics {
    private val interceptors = CopyOnWriteArrayList<EventInterceptor>()

    fun kind(event: Event) = Builder(event)

    fun registerInterceptor(interceptor: EventInterceptor) {
        // addIfAbsent keeps one entry per interceptor, so registering the same one twice does not
        // make it run twice.
        interceptors.addIfAbsent(interceptor)
    }

    /** Events can be sent once the analytics client is built. */
    fun canSend() = HttpInitialize.client(HttpCore.HttpType.Analytics) != null

    class Builder(private val event: Event) : EventChain {
        /**
         * Insertion-ordered, so params serialize in the order they were put. A repeated key keeps
         * its last value.
         */
        private val params = LinkedHashMap<String, Any?>()

        override fun event() = event

        override fun params() = params

        fun put(key: String, value: Any?) = apply { params[key] = value }

        fun put(params: Map<String, *>) = apply { this.params.putAll(params) }

        fun send() {
            // Interceptors run before the client check, so they fire even when the event is then
            // dropped because the analytics client is not yet built.
            interceptors.forEach { it.intercept(this) }
            val client = HttpInitialize.client(HttpCore.HttpType.Analytics) ?: return
            val json = JSONObject().put("kind", event.kind).put("desc", event.desc).put("params", JSONObject(params))
            val request = Request.Builder().url("${LibBuildConfig.ANALYTICS_BASE}/event")
                .post(json.toString().toRequestBody("application/json".toMediaType())).build()
            // enqueue runs the upload off the caller's thread. A failure is only logged and never
            // retried.
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    L.e("analytics", event.kind, e)
                }

                // The body is closed unread: the reply is not used, and an open body would hold
                // the connection.
                override fun onResponse(call: Call, response: Response) = response.close()
            })
        }
    }
}
