/*
 * Builds a load through with, load and into, and fetches the bytes on a new thread per call,
 * reading the cached file if present or else the URL. The bytes are decoded and the bitmap is
 * posted to the view.
 */
package lib.core.common.image

import android.app.Activity
import android.graphics.BitmapFactory
import android.widget.ImageView
import d.c.a.k.j.h
import java.io.File
import java.net.URL
import kotlin.concurrent.thread

/**
 * Loads an image from its URL into a view, off the main thread; with a disk-caching strategy the
 * image is kept in the app's cache for the next load.
 */
object ImageLoader {
    fun with(activity: Activity) = RequestManager(activity)

    class RequestManager(private val activity: Activity) {
        fun load(url: String?) = RequestBuilder(activity, url)
    }

    class RequestBuilder(private val activity: Activity, private val url: String?) {
        private var strategy: h? = null

        fun diskCacheStrategy(strategy: h) = apply { this.strategy = strategy }

        fun into(view: ImageView) {
            val url = url ?: return
            // Keyed by url.hashCode(), so URLs with equal hash codes share one file.
            val cached = File(activity.cacheDir, "images/${url.hashCode()}")
            thread(name = "image-loader") {
                val bytes = runCatching {
                    // A cached file is read whenever it exists, whatever the strategy; only the
                    // write after a download depends on cacheOnDisk.
                    if (cached.exists()) cached.readBytes() else URL(url).readBytes().also {
                        if (strategy?.cacheOnDisk == true) cached.apply { parentFile?.mkdirs() }.writeBytes(it)
                    }
                }.getOrNull() ?: return@thread
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return@thread
                // setImageBitmap must run on the UI thread, so the bitmap is posted to the view.
                view.post { view.setImageBitmap(bitmap) }
            }
        }
    }
}
