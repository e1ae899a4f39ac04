package com.meta.net.http.core

import com.meta.net.http.OnRequestCallback
import com.meta.net.http.exception.HttpBaseException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Runs a service call and answers its callback on the main thread.
 */
class HttpRequest<T> private constructor(private val call: Call<T>) {

    fun call(callback: OnRequestCallback<T>) {
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    callback.onSuccess(body)
                } else {
                    callback.onFailed(HttpBaseException(response.code(), response.message()))
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                callback.onFailed(HttpBaseException(-1, t.message, t))
            }
        })
    }

    companion object {
        @JvmStatic
        fun <T> create(call: Call<T>) = HttpRequest(call)
    }
}
