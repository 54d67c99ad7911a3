package app.feedback

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build

/** The activity's part of the gallery: the permission to read images, asked if missing. */
class ActivityEvents(private val activity: Activity) {
    private val permission =
        if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE

    /** True when images can be read now; else asks the user and gives false. */
    fun canReadImages(): Boolean {
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) return true
        activity.requestPermissions(arrayOf(permission), 0)
        return false
    }
}
