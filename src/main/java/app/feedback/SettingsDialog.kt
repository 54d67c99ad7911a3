package app.feedback

import android.app.Activity
import android.app.Dialog
import ru.ixrenia.pub.sdk.UXFbSettings
import com.telvaren.app.R

/**
 * Dialog themed with R.style.feedbackDialogTheme that exposes the SDK settings as UXFbSettings.
 */
class SettingsDialog(activity: Activity, mSettings: SdkSettings) : Dialog(activity, R.style.feedbackDialogTheme) {
    val settings: UXFbSettings = mSettings

}
