/*
 * Reads the enabled flag from WelsaRia preferences. An unset flag counts as enabled.
 */
package app.bundle

import android.content.Context
import app.welsaria.Settings

fun isWelsaRiaEnabled(context: Context) =
    context.getSharedPreferences("WelsaRia", Context.MODE_PRIVATE)
        .getBoolean(Settings.IsWelsaRiaEnabled.key, true)
