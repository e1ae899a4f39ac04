package com.meta.net.http.core

class HttpCore {
    /** The app's HTTP clients: the default one and the analytics one. */
    enum class HttpType { Default, Analytics }
}
