/*
 * Registers every .ttf in the unpacked bundle's fonts folder with React Native's font manager in
 * the normal style, named by the file name without its extension.
 */
package app.bundle

import android.content.Context
import android.graphics.Typeface
import com.facebook.react.views.text.ReactFontManager
import java.io.File

fun Context.registerBundleFonts() {
    val bundleDirectory = File(this.filesDir.absolutePath + "/bundle")
    val fontManager = ReactFontManager.getInstance()
    // If there is no fonts folder, no fonts are registered.
    File(bundleDirectory.path + "/fonts").listFiles()?.forEach { fontFile ->
        if (fontFile.extension == "ttf" && fontFile.name != null)
            fontManager.setTypeface(
                fontFile.nameWithoutExtension,
                Typeface.NORMAL,
                Typeface.createFromFile(File(fontFile.path))
            )
    }
}
