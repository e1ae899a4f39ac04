package com.meta.p4n.tags.enums.delegate

enum class ActivityTiming { CREATE, RESUME, PAUSE, DESTROY }

enum class ApplicationTiming { BEFORE_ATTACH, AFTER_ATTACH, BEFORE_CREATE, AFTER_CREATED }
