/*
 * Reads the current user's uuid, session id and token from the "meta_user" MMKV store, and fills
 * them by a guest login. startGuestLogin posts an empty form to the guest-login endpoint in the
 * background and stores all three values from a successful reply, so readers see null until then.
 */
package com.meta.box.utils

import com.meta.config.LibBuildConfig
import com.meta.net.http.HttpInitialize
import com.meta.net.http.core.HttpCore
import com.meta.p4n.trace.L
import com.tencent.mmkv.MMKV
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * The host's current user: a guest login gives it a uuid, a session id and a token.
 */
object HostMetaUserUtil {
    private val kv get() = MMKV.mmkvWithID("meta_user")

    fun getCurrentUserUUID(): String? = kv.getString("uuid", null)

    fun getCurrentUserSessionId(): String? = kv.getString("session_id", null)

    fun getToken(): String? = kv.getString("token", null)

    fun startGuestLogin() {
        val request = Request.Builder().url("${LibBuildConfig.BASE_URL_NEW}user/guest/login").post(FormBody.Builder().build()).build()
        // The default HTTP client must already exist; the !! throws otherwise.
        HttpInitialize.client(HttpCore.HttpType.Default)!!.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                L.e("guest-login", e)
            }

            override fun onResponse(call: Call, response: Response) {
                // On a non-success status the return leaves onResponse, use closes the response,
                // and nothing is stored.
                val user = response.use { if (it.isSuccessful) JSONObject(it.body!!.string()) else return }
                // The puts run one after another, and each getString throws JSONException if its
                // field is missing from the reply.
                kv.putString("uuid", user.getString("uuid")).putString("session_id", user.getString("sessionId"))
                    .putString("token", user.getString("token"))
            }
        })
    }
}
