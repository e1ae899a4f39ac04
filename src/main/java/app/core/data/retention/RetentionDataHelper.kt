/*
 * Reads the stored retention JSON from the "retention" MMKV store, giving null until one has been
 * saved.
 */
package app.core.data.retention

import com.tencent.mmkv.MMKV

object RetentionDataHelper {
    /** The user's retention fields as the server last sent them: a JSON array of name and value. */
    fun getRetentionJson(): String? = MMKV.mmkvWithID("retention").getString("retention_json", null)
}
