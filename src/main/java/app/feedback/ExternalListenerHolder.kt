package app.feedback

/** The host's listener of the SDK, if it set one. */
class ExternalListenerHolder {
    var listenerRef: Listener? = null

    interface Listener {
        /** The trigger campaigns are loaded: campaigns can start. */
        fun uxFbOnReady()
    }
}
