package app.feedback

/** The values behind SdkSettings; `version` numbers the set. */
data class SettingsData(
    val version: Int,
    var apiUrlDedicated: String = "",
    var debugEnabled: Boolean = false,
    var fieldsEventEnabled: Boolean = false,
    var reconnectTimeout: Int = 10,
    var reconnectCount: Int = 3,
    var socketTimeout: Int = 10,
    var slideInUiBlocked: Boolean = false,
    var slideInUiBlackoutColor: Int = 0,
    var slideInUiBlackoutOpacity: Int = 0,
    var slideInUiBlackoutBlur: Int = 0,
    var popupUiBlackoutColor: Int = 0,
    var popupUiBlackoutOpacity: Int = 0,
    var popupUiBlackoutBlur: Int = 0,
    var startGlobalDelayTimer: Int = 0,
    var processName: String = "",
)
