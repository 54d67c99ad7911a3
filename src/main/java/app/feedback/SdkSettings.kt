/*
 * Holds SDK settings behind the UXFbSettings interface, storing every value in one private
 * SettingsData. copyFrom pulls each value from another settings object except processName, and a
 * null argument leaves everything unchanged. self and copyFrom are synchronized on this instance,
 * while the property accessors take no lock.
 */
package app.feedback

import ru.ixrenia.pub.sdk.UXFbSettings

class SdkSettings : UXFbSettings {
    /**
     * Single backing store that every overridden property reads and writes directly.
     */
    private val data: SettingsData = SettingsData(0)

    @Synchronized
    fun self(): SdkSettings {
        return this
    }

    @Synchronized
    fun copyFrom(settings: UXFbSettings?) {
        // A null source is ignored and nothing is copied.
        settings ?: return

        data.debugEnabled = settings.debugEnabled
        data.fieldsEventEnabled = settings.fieldsEventEnabled
        data.reconnectTimeout = settings.reconnectTimeout
        data.reconnectCount = settings.reconnectCount
        data.socketTimeout = settings.socketTimeout
        data.slideInUiBlocked = settings.slideInUiBlocked
        data.slideInUiBlackoutColor = settings.slideInUiBlackoutColor
        data.slideInUiBlackoutOpacity = settings.slideInUiBlackoutOpacity
        data.slideInUiBlackoutBlur = settings.slideInUiBlackoutBlur
        data.popupUiBlackoutColor = settings.popupUiBlackoutColor
        data.popupUiBlackoutOpacity = settings.popupUiBlackoutOpacity
        data.popupUiBlackoutBlur = settings.popupUiBlackoutBlur
        data.startGlobalDelayTimer = settings.startGlobalDelayTimer
        // Set through the property rather than the field, which writes the same
        // data.apiUrlDedicated.
        apiUrlDedicated = settings.apiUrlDedicated
    }

    /**
     * Each property below only forwards to the matching field of data, with no validation or
     * locking.
     */
    override var apiUrlDedicated: String
        get() = data.apiUrlDedicated
        set(value) {
            data.apiUrlDedicated = value
        }
    override var debugEnabled: Boolean
        get() = data.debugEnabled
        set(value) {
            data.debugEnabled = value
        }
    override var fieldsEventEnabled: Boolean
        get() = data.fieldsEventEnabled
        set(value) {
            data.fieldsEventEnabled = value
        }
    override var reconnectTimeout: Int
        get() = data.reconnectTimeout
        set(value) {
            data.reconnectTimeout = value
        }
    override var reconnectCount: Int
        get() = data.reconnectCount
        set(value) {
            data.reconnectCount = value
        }
    override var socketTimeout: Int
        get() = data.socketTimeout
        set(value) {
            data.socketTimeout = value
        }
    override var slideInUiBlocked: Boolean
        get() = data.slideInUiBlocked
        set(value) {
            data.slideInUiBlocked = value
        }
    override var slideInUiBlackoutColor: Int
        get() = data.slideInUiBlackoutColor
        set(value) {
            data.slideInUiBlackoutColor = value
        }
    override var slideInUiBlackoutOpacity: Int
        get() = data.slideInUiBlackoutOpacity
        set(value) {
            data.slideInUiBlackoutOpacity = value
        }
    override var slideInUiBlackoutBlur: Int
        get() = data.slideInUiBlackoutBlur
        set(value) {
            data.slideInUiBlackoutBlur = value
        }
    override var popupUiBlackoutColor: Int
        get() = data.popupUiBlackoutColor
        set(value) {
            data.popupUiBlackoutColor = value
        }
    override var popupUiBlackoutOpacity: Int
        get() = data.popupUiBlackoutOpacity
        set(value) {
            data.popupUiBlackoutOpacity = value
        }
    override var popupUiBlackoutBlur: Int
        get() = data.popupUiBlackoutBlur
        set(value) {
            data.popupUiBlackoutBlur = value
        }
    override var startGlobalDelayTimer: Int
        get() = data.startGlobalDelayTimer
        set(value) {
            data.startGlobalDelayTimer = value
        }
    /**
     * copyFrom never touches processName, so it keeps its own value across copies.
     */
    override var processName: String
        get() = data.processName
        set(value) {
            data.processName = value
        }
}
