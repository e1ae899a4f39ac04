/*
 * Hands out one random UUID per installation; the first call makes it and every later call reads
 * it back from MMKV.
 */
package app.core.device.util

import com.tencent.mmkv.MMKV
import java.util.UUID

object InstallationIdHelper {
    /** An id made once for this installation. */
    @JvmStatic
    @Synchronized
    fun getId(): String {
        val kv = MMKV.mmkvWithID("installation")
        // Synchronized, so two first calls in this process cannot each make and store a different
        // UUID.
        return kv.getString("id", null) ?: UUID.randomUUID().toString().also { kv.putString("id", it) }
    }
}
