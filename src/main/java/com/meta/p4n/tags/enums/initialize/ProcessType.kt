package com.meta.p4n.tags.enums.initialize

/** H is the host's main process; P is any other process of the app. */
enum class ProcessType { H, P }
