package component

import app.feedback.ExternalListenerHolder

/** The survey SDK as the host app uses it (FeedbackSdk.getComponent()). */
interface FeedbackComponent {
    /** Starts the campaign whose trigger is this, over the current activity. */
    fun startCampaign(trigger: String)

    /** User properties sent with each campaign's answers. */
    fun setProperties(properties: Map<String, String>)

    fun setListener(listener: ExternalListenerHolder.Listener?)

    /** Ends the running campaign, if any. */
    fun stopCampaign()
}
