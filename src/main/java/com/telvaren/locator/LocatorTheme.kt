package com.telvaren.locator

import com.telvaren.app.R

/** The theme of the locator's dialogs (res/values/styles.xml). */
object LocatorTheme {
    val themeResId: Int = R.style.LocatorDialog
}
