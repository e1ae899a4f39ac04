package modules.app.host

/** The debug bridge's handle on the app's launches. */
class LaunchCallback
