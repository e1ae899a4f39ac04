package lib.core.launch.event

/** The splash has finished. */
class SplashEndEvent
