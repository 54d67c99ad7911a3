package app.bundle

import android.content.Context
import android.graphics.Typeface
import com.facebook.react.views.text.ReactFontManager
import java.io.File

fun Context.registerBundleFonts() {
    val bundleDirectory = File(this.filesDir.absolutePath + "/bundle")
    val fontManager = ReactFontManager.getInstance()
    File(bundleDirectory.path + "/fonts").listFiles()?.forEach { systemFont ->
        if (systemFont.extension == "ttf" && systemFont.name != null)
            fontManager.setTypeface(
                systemFont.nameWithoutExtension,
                Typeface.NORMAL,
                Typeface.createFromFile(File(systemFont.path))
            )
    }
}
