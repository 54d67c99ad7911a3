/*
 * Small factory helpers. getActivity throws NullPointerException when the holder has no activity,
 * and the two button factories differ only in the ChooserType passed to ScreenshotButton.
 */
package app.feedback

import android.app.Activity

class ActivityHelper {

    fun getActivity(currentActivityHelper: CurrentActivityHolder): Activity =
        currentActivityHelper.getActivity() ?: throw NullPointerException("currentActivityHelper.activity is null")

    fun createList() = ArrayList<Any>()

    fun createAttachButton(screenshotFieldComponent: ScreenshotButtonComponent) =
        ScreenshotButton(ChooserType.TYPE_ATTACH, screenshotFieldComponent)

    fun createTakeButton(screenshotFieldComponent: ScreenshotButtonComponent) =
        ScreenshotButton(ChooserType.TYPE_TAKE, screenshotFieldComponent)
}
