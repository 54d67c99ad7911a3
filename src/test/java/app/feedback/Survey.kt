package app.feedback

import com.telvaren.app.example.Host
import com.telvaren.app.example.survey
import io.reactivex.rxjava3.disposables.CompositeDisposable
import xyz.zenvenix.feedback.FeedbackSdk

/** Test helper: each test starts the SDK anew (FeedbackSdk holds one component a process); the old
 *  one's request queue stops, so it sends nothing of the next test's. */
object Survey {
  fun reset(host: Host) {
    host.survey.server?.close()
    runCatching {
      val queue = (FeedbackSdk.sdkComponent.getComponent() as FeedbackSdkImpl).networkManager
      (CampaignQueue::class.java.getDeclaredField("disposables").apply { isAccessible = true }.get(queue) as CompositeDisposable).dispose()
    }
    System.clearProperty("ux_api_url")
    FeedbackSdk.SdkHolder::class.java.declaredFields.plus(FeedbackSdk::class.java.declaredFields)
      .filter { it.name == "sdkComponent" }
      .forEach { it.isAccessible = true; runCatching { it.set(null, null) } }
  }
}
