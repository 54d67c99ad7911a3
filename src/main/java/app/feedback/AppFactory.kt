/*
 * Builds the feedback SDK's collaborators: settings preferences, the external listener holder, the
 * campaign queue, the feedback component, an empty map and a configured Gson. Each method
 * constructs a fresh object on every call and hands its arguments straight to the constructor. Any
 * sharing between objects comes only from what callers pass in, such as the campaigns map given to
 * the campaign queue.
 */
package app.feedback

import android.app.Application
import app.time.TimerValue
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import component.FeedbackComponent
import ru.ixrenia.sdk.api.network.entities.BaseResult
import ru.ixrenia.sdk.api.network.entities.Campaign
import ru.ixrenia.sdk.api.network.entities.ColorType
import ru.ixrenia.sdk.api.network.entities.DimenType
import ru.ixrenia.sdk.api.network.entities.LoadImage

class AppFactory {
    fun createApiHelper(application: Application, sdkSettings: SdkSettings): SettingsPrefs {
        return SettingsPrefs(application, sdkSettings)
    }

    fun createExternalListenerHelper(): ExternalListenerHolder {
        return ExternalListenerHolder()
    }

    fun createCampaignManager(
        networkApi: CampaignApi,
        appId: String,
        logEvent: EventLogger,
        settings: SdkSettings,
        dbApi: RequestQueueDatabase,
        externalListenerHelper: ExternalListenerHolder,
        campaigns: MutableMap<String, Campaign>
    ): CampaignQueue {
        return CampaignQueue(
            networkApi,
            appId,
            logEvent,
            settings,
            dbApi,
            externalListenerHelper,
            campaigns
        )
    }

    fun provideFeedbackComponent(): FeedbackComponent = FeedbackSdkImpl()

    /**
     * Insertion-ordered, so iteration follows the order in which keys were first put.
     */
    fun newLinkedHashMap(): LinkedHashMap<String, Any?> {
        return LinkedHashMap()
    }

    /**
     * Each registered adapter takes over JSON conversion for its type. Constructing
     * LoadImageAdapter injects from FeedbackSdk.sdkComponent, so that component must be set up
     * before this runs.
     */
    fun createGson(): Gson {
        return GsonBuilder()
            .registerTypeAdapter(ColorType::class.java, ColorTypeAdapter())
            .registerTypeAdapter(DimenType::class.java, DimenTypeAdapter())
            .registerTypeAdapter(LoadImage::class.java, LoadImageAdapter())
            .registerTypeAdapter(TimerValue::class.java, TimerValueAdapter())
            .registerTypeAdapter(BaseResult::class.java, FieldResultAdapter())
            .create()
    }
}
