package app.feedback

import android.app.Activity
import android.app.Dialog
import ru.ixrenia.pub.sdk.UXFbSettings
import wj.DialogStyleRes

/**
 * Dialog themed with DialogStyleRes.THEME that exposes the SDK settings as UXFbSettings.
 */
class SettingsDialog(activity: Activity, mSettings: SdkSettings) : Dialog(activity, DialogStyleRes.THEME) {
    val settings: UXFbSettings = mSettings

}
