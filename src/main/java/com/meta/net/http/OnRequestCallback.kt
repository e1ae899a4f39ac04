package com.meta.net.http

import com.meta.net.http.exception.HttpBaseException

/** The outcome of a request, answered on the main thread. */
interface OnRequestCallback<T> {
    fun onSuccess(data: T)

    fun onFailed(exception: HttpBaseException)
}
