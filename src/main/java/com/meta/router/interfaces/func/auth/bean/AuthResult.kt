package com.meta.router.interfaces.func.auth.bean

/** A login result: ok with its code, cancelled, or an error with its message. */
data class AuthResult(val platform: String, val status: Int, val code: String?, val message: String?) {
    companion object {
        const val OK = 0
        const val CANCEL = 1
        const val ERROR = 2

        fun authOk(platform: String, code: String?) = AuthResult(platform, OK, code, null)

        fun authCancel(platform: String) = AuthResult(platform, CANCEL, null, null)

        fun authError(platform: String, message: String) = AuthResult(platform, ERROR, null, message)
    }
}
