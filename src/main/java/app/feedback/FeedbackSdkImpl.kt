/*
 * Implements the public SDK entry point. On construction it injects its dependencies, logs
 * start-up, submits a GET_CAMPAIGNS request and starts tracking activities. startCampaign looks
 * the trigger up in the loaded campaigns and checks, in order: a missing campaign, an active
 * controller for the same campaign, any active controller, and a global timer still in the future.
 * Only when all pass does it create a new CampaignController on the tracked activity.
 * setProperties replaces the shared ParamsMap, and stopCampaign disposes the current controller.
 */
package app.feedback

import component.FeedbackComponent
import java.lang.ref.WeakReference
import ru.ixrenia.sdk.api.network.entities.Campaign
import ru.ixrenia.sdk.api.network.entities.RequestType
import app.time.TimerValue
import xyz.zenvenix.feedback.FeedbackSdk

/**
 * The SDK's FeedbackComponent: it asks the server for the trigger campaigns, follows the
 * activities, and starts a campaign by its trigger when the start rules allow.
 */
class FeedbackSdkImpl : FeedbackComponent {
    lateinit var loadedCampaigns: Map<String, Campaign>
    lateinit var logEvent: EventLogger
    lateinit var urlBuilder: ApiConfig
    lateinit var externalListenerHelper: ExternalListenerHolder
    lateinit var sdkProperties: ParamsMap
    lateinit var sdkSettings: SdkSettings
    lateinit var networkManager: CampaignQueue

    private var controller: CampaignController? = null
    private lateinit var activityTracker: ActivityTracker

    /** Told when a campaign ends: its id, and whether it ran to its end. */
    fun interface CampaignFinishListener {
        fun onCampaignFinish(campaignId: Int, finished: Boolean)
    }

    init {
        // Injection must run first, because the lines after it read lateinit fields that are unset
        // until then.
        FeedbackSdk.sdkComponent.injectIntoSdk(this)
        logEvent.logEvent(LogMessage.INIT_SDK)
        logEvent.logEventWithParams(LogMessage.USE_SERVER, urlBuilder.getBaseUrl())
        networkManager.submitRequest(RequestType.GET_CAMPAIGNS)
        // The tracker gets a lambda rather than a value, so it reads whichever controller is
        // current when it is called, including one created later.
        activityTracker = ActivityTracker { controller }
    }

    override fun startCampaign(trigger: String) {
        logEvent.logEventWithParams(LogMessage.CAMPAIGN_STARTING, trigger)
        val campaign = loadedCampaigns[trigger]
        val prefs = FeedbackSdk.sdkComponent.settingsPrefsProvider.get()
        val now = TimerValue.now().toMillis()
        when {
            campaign == null -> logEvent.logEventWithParams(LogMessage.CAMPAIGN_NOT_FOUND, trigger)
            // The same-campaign check must come before the general active check, or its message
            // would never be logged.
            controller?.isActive() == true && controller?.campaignId == campaign.campaignId ->
                logEvent.logEventWithParams(LogMessage.CAMPAIGN_ALREADY_START, trigger)
            controller?.isActive() == true -> logEvent.logEventWithParams(LogMessage.CAMPAIGN_IS_STARTED, trigger)
            // A stored timer later than now blocks the start. With no stored key, the timer is not
            // read at all.
            prefs.preferences.contains(GLOBAL_TIMER) && prefs.getGlobalTimer().toMillis() > now ->
                logEvent.logEventWithParams(
                    LogMessage.CAMPAIGN_GLOBAL_DELAY, trigger,
                    prefs.getGlobalTimer().toString(), TimerValue(now).toString()
                )
            else -> {
                val activity = activityTracker.activityRef?.get()
                if (activity == null) {
                    logEvent.logEventWithParams(LogMessage.CAMPAIGN_ERR_START, trigger)
                    return
                }
                // the next start waits the global delay (SettingsPrefs' rule) from now
                prefs.preferences.edit().remove(GLOBAL_TIMER).commit()
                prefs.setGlobalTimer(prefs.getGlobalTimer())
                controller = CampaignController(WeakReference(activity), campaign)
            }
        }
    }

    override fun setProperties(properties: Map<String, String>) {
        sdkProperties.clear()
        // Old properties are cleared first, so keys absent from the new map are dropped; an empty
        // map leaves no properties.
        properties.forEach { (key, value) -> sdkProperties.add(key, value) }
    }

    override fun setListener(listener: ExternalListenerHolder.Listener?) {
        externalListenerHelper.listenerRef = listener
    }

    override fun stopCampaign() {
        controller?.dispose()
    }

    private companion object {
        val GLOBAL_TIMER = ru.ixrenia.sdk.api.sharedPref.entities.UxPrefsValueName.UX_START_GLOBAL_TIMER.name
    }
}
