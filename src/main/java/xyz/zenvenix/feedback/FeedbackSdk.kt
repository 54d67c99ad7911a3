/*
 * Builds one Dagger SDK component on the first initialize call and returns that same component as
 * the FeedbackSdk on every call. The component lives in a lateinit companion property, so later
 * calls reuse it and ignore their own arguments.
 */
package xyz.zenvenix.feedback

import android.app.Application
import component.FeedbackComponent
import app.feedback.FeedbackSdkImpl.CampaignFinishListener
import app.feedback.DaggerSdkComponent
import app.feedback.SdkSettings
import ru.ixrenia.pub.sdk.UXFbSettings

interface FeedbackSdk {

    fun getComponent(): FeedbackComponent

    companion object SdkHolder {

        lateinit var sdkComponent: DaggerSdkComponent.SdkComponentImpl

        fun initialize(
            application: Application,
            appId: String,
            onCampaignFinishListener: CampaignFinishListener,
            settings: UXFbSettings?
        ): FeedbackSdk {
            if (!::sdkComponent.isInitialized) {
                sdkComponent = DaggerSdkComponent.builder()
                    .build(
                        application,
                        appId,
                        onCampaignFinishListener,
                        SdkSettings().apply {
                            // The caller's nullable UXFbSettings is copied into a new SdkSettings,
                            // and the builder receives that copy instead of the caller's object.
                            copyFrom(settings)
                        }
                    )
                // the SDK starts: it asks for the campaigns and follows the activities
                sdkComponent.getComponent()
            }
            return sdkComponent
        }
    }
}
