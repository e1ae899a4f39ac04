/*
 * Reads each A/B group kind as a JSON array, parsed from its own key in the "pandora_ab" MMKV
 * store.
 */
package app.core.params

import com.tencent.mmkv.MMKV
import org.json.JSONArray

/**
 * The Pandora A/B groups this user is in, as last received; null for a kind with none.
 */
object PandoraAbManager {
    /**
     * Parses on every call, so each caller gets a fresh JSONArray. Stored text that is not a JSON
     * array makes the constructor throw.
     */
    private fun group(key: String) = MMKV.mmkvWithID("pandora_ab").getString(key, null)?.let(::JSONArray)

    fun getSwitchAbGroup() = group("switch_ab_group")

    fun getSwitchNewAbGroup() = group("switch_new_ab_group")

    fun getNewAbGroup() = group("new_ab_group")

    fun getAbGroup() = group("ab_group")
}
