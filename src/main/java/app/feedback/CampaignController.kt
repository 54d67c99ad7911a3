/*
 * Runs one campaign's on-screen form through the host activity's lifecycle. Construction injects
 * dependencies, records the activity, builds a CampaignScreen and starts it. A pause of the
 * recorded activity tears the form down, and the next resume builds a fresh CampaignScreen from
 * the same component. dispose is the shared exit for both failures and teardown.
 */
package app.feedback

import android.app.Activity
import java.lang.ref.WeakReference
import javax.inject.Inject
import io.reactivex.rxjava3.disposables.CompositeDisposable
import ru.ixrenia.sdk.api.network.entities.Campaign
import xyz.zenvenix.feedback.FeedbackSdk

class CampaignController(
    currentActivity: WeakReference<Activity>,
    currentCampaign: Campaign
) {

    private val campaign: Campaign = currentCampaign

    private var session: CampaignScreen? = null

    /**
     * Built from campaign, so campaign must stay declared above it, because property initializers
     * run in order.
     */
    private val component: DaggerSdkComponent.CampaignComponent = FeedbackSdk.sdkComponent
        .campaignBuilder()
        .build(campaign)

    @Inject
    lateinit var compositeDisposable: CompositeDisposable

    @Inject
    lateinit var currentActivityHelper: CurrentActivityHolder

    @Inject
    lateinit var campaignResultListener: CampaignResultListener

    /**
     * Injection comes first because the next lines use the lateinit fields.
     */
    init {
        component.injectIntoCampaign(this)
        currentActivityHelper.setActivity(currentActivity)
        session = CampaignScreen(component)
        start()
    }

    /**
     * Initialized after the init block has already run, since initializers and init blocks run in
     * textual order. Any write to it from start() during construction would be overwritten.
     */
    private var activityPaused: Boolean = false

    val campaignId get() = campaign.campaignId

    /** The campaign's form is up (not dismissed). */
    fun isActive() = session?.campaignDialogWrapper?.dismissed == false

    /**
     * The hashCode check ignores pauses of other activities. Field warnings are reset before the
     * form is dismissed.
     */
    fun onActivityPaused(hashCode: Int) {
        if (hashCode == currentActivityHelper.hashCode) {
            activityPaused = true
            try {
                session?.transformManager?.fields?.forEach {
                    BaseFormField.resetWarning(it)
                }
                dispose()
            } catch (ignore: Exception) {
                dispose()
            }
        }
    }

    /**
     * Rebuilds only after a matching pause. Unlike start(), it does not call onCampaignStart
     * again.
     */
    fun onActivityResumed(activity: WeakReference<Activity>) {
        if (activityPaused) {
            activityPaused = false
            currentActivityHelper.setActivity(activity)
            session =
                CampaignScreen(component)
            try {
                session?.start()
            } catch (ignore: Exception) {
                dispose()
            }
        }

    }

    fun start() {
        try {
            campaignResultListener.onCampaignStart(campaign)
            session?.start()
        } catch (ignore: Exception) {
            dispose()

        }
    }

    /**
     * Does not set activityPaused, so a later resume will not rebuild the form.
     */
    fun onActivityDestroyed(hashCode: Int) {
        if (hashCode == currentActivityHelper.hashCode) {
            dispose()
        }
    }

    /**
     * Exceptions are swallowed. If clear() throws, dismissDialog is skipped. clear(), not
     * dispose(): the composite stays usable for the session the next resume builds.
     */
    fun dispose() {
        try {
            compositeDisposable.clear()
            session?.dismissDialog()
        } catch (ignore: Exception) {

        }
    }

}
