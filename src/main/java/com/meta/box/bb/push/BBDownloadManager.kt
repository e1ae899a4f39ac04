/*
 * Fetches pushed BB games from the push endpoints under BASE_URL_NEW: their info as a map, and
 * their files into files/bb_push. Only one file download is tracked at a time, in download, so
 * that cancel can stop it; starting another download cancels the current one. Every call uses the
 * default HTTP client, which must already be built, or the !! throws.
 */
package com.meta.box.bb.push

import android.os.Handler
import android.os.Looper
import com.meta.common.base.LibApp
import com.meta.config.LibBuildConfig
import com.meta.net.http.HttpInitialize
import com.meta.net.http.core.HttpCore
import com.meta.p4n.trace.L
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.File
import java.io.IOException

/**
 * Games pushed to BB mode: their info and their files, from the push server.
 */
object BBDownloadManager {
    private var download: Call? = null

    private fun call(path: String) = HttpInitialize.client(HttpCore.HttpType.Default)!!
        .newCall(Request.Builder().url("${LibBuildConfig.BASE_URL_NEW}bb/push/$path").build())

    /**
     * The target path for a game's file. For example, id 42 gives bb_push/42.apk under the app's
     * files directory.
     */
    fun downloadedFile(shadowGameId: Long) = File(LibApp.context.filesDir, "bb_push/$shadowGameId.apk")

    /** Downloads the game's file; a download in progress is cancelled first. */
    fun download(shadowGameId: Long) {
        cancel()
        val target = downloadedFile(shadowGameId)
        download = call("file/$shadowGameId").apply {
            enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    L.e("bb-push", "download", shadowGameId, e)
                }

                override fun onResponse(call: Call, response: Response) = response.use {
                    if (it.isSuccessful) {
                        // Creates bb_push on first use. A non-success response writes nothing.
                        target.parentFile?.mkdirs()
                        // The body stream is copied straight into the target, and any earlier file
                        // at that path is overwritten.
                        target.outputStream().use { out -> it.body!!.byteStream().copyTo(out) }
                    }
                }
            })
        }
    }

    /** Answers on the main thread with the game's info, or an empty map where there is none. */
    fun getPushGame(shadowGameId: Long, callback: (Map<String, Any>) -> Unit) {
        val main = Handler(Looper.getMainLooper())
        call("game/$shadowGameId").enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { callback(emptyMap()) }
            }

            override fun onResponse(call: Call, response: Response) {
                // A non-success status gives an empty object, so the callback gets an empty map,
                // just as on a network failure.
                val game = response.use { if (it.isSuccessful) JSONObject(it.body!!.string()) else JSONObject() }
                // Maps each top-level key to its value, so nested objects stay JSONObject values.
                // The result is posted to the main thread so the callback can touch the UI.
                main.post { callback(game.keys().asSequence().associateWith(game::get)) }
            }
        })
    }

    /**
     * Clearing the field after cancelling means a second cancel does nothing.
     */
    fun cancel() {
        download?.cancel()
        download = null
    }
}
