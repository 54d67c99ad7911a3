/*
 * Declares the mutable settings a host supplies: the API address, debug and field-event switches,
 * reconnect and socket limits, the blackout colour, opacity and blur of slide-in and popup
 * surveys, a global start delay and the process name.
 */
package ru.ixrenia.pub.sdk

/** The host's settings of the survey SDK (FeedbackSdk.initialize). */
interface UXFbSettings {
    var apiUrlDedicated: String
    var debugEnabled: Boolean
    var fieldsEventEnabled: Boolean
    var reconnectTimeout: Int
    var reconnectCount: Int
    var socketTimeout: Int
    var slideInUiBlocked: Boolean
    var slideInUiBlackoutColor: Int
    var slideInUiBlackoutOpacity: Int
    var slideInUiBlackoutBlur: Int
    var popupUiBlackoutColor: Int
    var popupUiBlackoutOpacity: Int
    var popupUiBlackoutBlur: Int
    var startGlobalDelayTimer: Int
    var processName: String
}
