package app.feedback

import android.app.Activity
import android.app.Dialog
import ru.ixrenia.pub.sdk.UXFbSettings
import wj.DialogStyleRes

/**
 * Dialog themed with DialogStyleRes.THEME that exposes the SDK settings as UXFbSettings.
 */
internal class SettingsDialog(activity: Activity, mSettings: SdkSettings) : Dialog(activity, DialogStyleRes.THEME) {
    internal val settings: UXFbSettings = mSettings

}
