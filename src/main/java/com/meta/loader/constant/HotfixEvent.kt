package com.meta.loader.constant

import com.meta.analytics.Analytics
import com.meta.analytics.Event
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * The hotfix events, and a queue that holds events until analytics can send them.
 */
object HotfixEvent {
    val EVENT_HOTFIX_REQUEST_STARTUP = Event("hotfix_request_startup", "hotfix info request started")
    val EVENT_HOTFIX_REQUEST_COMPLETE = Event("hotfix_request_complete", "hotfix info request completed")
    val EVENT_HOTFIX_DOWNLOAD_STARTUP = Event("hotfix_download_startup", "hotfix download started")
    val EVENT_HOTFIX_DOWNLOAD_COMPLETE = Event("hotfix_download_complete", "hotfix download completed")
    val EVENT_HOTFIX_DOWNLOAD_ZIP_CHECK = Event("hotfix_download_zip_check", "hotfix zip checked")

    private val queue = ConcurrentLinkedQueue<Analytics.Builder>()

    /** Sends the queued events in order, this one last, once analytics can send. */
    fun sendByQueue(builder: Analytics.Builder) {
        queue.add(builder)
        if (Analytics.canSend()) {
            while (true) (queue.poll() ?: break).send()
        }
    }
}
