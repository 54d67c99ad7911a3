package app.feedback

import com.telvaren.app.example.Host
import com.telvaren.app.example.survey
import xyz.zenvenix.feedback.FeedbackSdk

/** Test helper: each test starts the SDK anew (FeedbackSdk holds one component a process). */
object Survey {
  fun reset(host: Host) {
    host.survey.server?.close()
    System.clearProperty("ux_api_url")
    FeedbackSdk.SdkHolder::class.java.declaredFields.plus(FeedbackSdk::class.java.declaredFields)
      .filter { it.name == "sdkComponent" }
      .forEach { it.isAccessible = true; runCatching { it.set(null, null) } }
  }
}
