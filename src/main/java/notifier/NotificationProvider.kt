package notifier

import android.content.Context
import com.telvaren.core.services.ServiceLocator
import model.NotificationHelper

/** The app's notification helper, which the app registers at its start (MainApplication). */
object NotificationProvider {
  fun getService(context: Context): NotificationHelper = ServiceLocator.get(NotificationHelper::class)
}
