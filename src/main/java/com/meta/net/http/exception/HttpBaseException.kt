package com.meta.net.http.exception

/** A failed request: its HTTP code, or -1 where no answer came. */
class HttpBaseException(val code: Int, message: String?, cause: Throwable? = null) : Exception(message, cause)
