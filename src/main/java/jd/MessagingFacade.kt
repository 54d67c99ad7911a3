package jd

import android.content.Intent
import app.messaging.RemoteMessage
import com.facebook.react.bridge.Promise

/** The push service the app gets its token and messages from. */
interface MessagingFacade {
  /** Resolves with the device's push token as {token, platform}, or rejects. */
  fun resolveTokenInfo(promise: Promise)

  /** The message a notification tap started [intent] with, or null. */
  fun remoteMessageFrom(intent: Intent): RemoteMessage?
}
