/*
 * Reads the Tea SDK's stored ssid, nott and A/B data from the "tea_params" MMKV store.
 */
package app.core.params

import com.meta.pojos.MetaTeaParamsEntity
import com.tencent.mmkv.MMKV
import org.json.JSONArray
import org.json.JSONObject

/**
 * The Tea A/B SDK's parameters, as it last stored them.
 */
object TeaParamsHelper {
    /**
     * A getter, so the store is looked up on each access rather than held.
     */
    private val kv get() = MMKV.mmkvWithID("tea_params")

    fun getSsid(): String? = kv.getString("ssid", null)

    fun getNott(): String? = kv.getString("nott", null)

    /**
     * Either part is null when its key is missing. The config is parsed as an object and the group
     * as an array.
     */
    fun getTeaParamsEntity() = MetaTeaParamsEntity(
        kv.getString("ab_config", null)?.let(::JSONObject), kv.getString("libra_group", null)?.let(::JSONArray)
    )
}
