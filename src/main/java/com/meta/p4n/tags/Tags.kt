package com.meta.p4n.tags

import com.meta.p4n.tags.enums.delegate.ActivityTiming
import com.meta.p4n.tags.enums.delegate.ApplicationTiming

/** Calls the static method with each activity at the given lifecycle timing. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityDelegate(val timing: ActivityTiming)

/** Calls the static method with the application at the given timing. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ApplicationDelegate(val timing: ApplicationTiming)

/** Runs the static method at start-up; a higher priority runs earlier. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Initialize(val priority: Int)

/** Declares a remote toggle key with its default value, description and value type. */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
annotation class ToggleControlKey(val defValue: String, val desc: String, val type: String)
