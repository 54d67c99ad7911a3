package app.splash

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import com.telvaren.app.R

/** The splash screen: MainActivity shows it at start, JS hides it (Splash.hide) once it is ready. */
class AppSetup private constructor() {
    private var splash: Dialog? = null

    fun showSplash(activity: Activity) {
        splash = Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen).apply {
            setContentView(R.layout.launch_screen)
            setCancelable(false)
            show()
        }
    }

    fun hideSplash() {
        Handler(Looper.getMainLooper()).post {
            splash?.takeIf { it.isShowing }?.dismiss()
            splash = null
        }
    }

    companion object {
        val instance = AppSetup()
    }
}
