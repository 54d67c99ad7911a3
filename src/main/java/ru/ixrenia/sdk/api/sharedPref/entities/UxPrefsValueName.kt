package ru.ixrenia.sdk.api.sharedPref.entities

/** Keys of the SDK's preferences (ux_sdk_settings). */
enum class UxPrefsValueName { UX_START_GLOBAL_TIMER }
