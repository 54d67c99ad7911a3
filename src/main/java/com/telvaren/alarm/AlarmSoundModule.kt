/*
 * Plays one alarm sound at a time for the React Native side, under the name "AlarmSound". play()
 * unpacks an asset into a private file and hands it to SoundPlayer only when it names a different
 * file with a higher priority than the one held. SoundPlayer's prepared callback then sets the
 * alarm stream volume and arms the stop timer, and its completion callback stops the sound.
 * filename, priority, duration and previousAlarmVolume are shared state that stopCurrentSound()
 * resets, and completion, the timer, stop() and host destroy all end a sound through it.
 */
package com.telvaren.alarm

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import mathutils.MathUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.text.Charsets
import alarmaudio.SoundPlayer
import alarmaudio.SoundUriResolver
import alarmaudio.SystemServices

class AlarmSoundModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext), LifecycleEventListener {

  /**
   * Name of the file now held; it is empty when nothing plays, and both play() and stop() compare
   * against it.
   */
  private var filename: String = ""
  /**
   * Set to -1 when idle, so any request with priority 0 or more beats it in play().
   */
  private var priority: Int = -1
  private var duration: Int = 0
  /**
   * Alarm stream level as a percent of its max, captured in calculateVolume() before the volume
   * changes; it stays null until a sound is prepared.
   */
  private var previousAlarmVolume: Int? = null
  /**
   * Percent used when no external output is connected; each play() call overwrites it.
   */
  private var maxVolume: Int = 100

  /**
   * Main-thread handler used only for the delayed auto-stop; its whole queue is cleared at once.
   */
  private val handler = Handler(Looper.getMainLooper())

  /**
   * Called by SoundPlayer once playback is prepared: it computes and applies the volume, which
   * also records the prior alarm level, then arms the auto-stop timer with the duration stored by
   * play().
   */
  private val onPreparedListener: () -> Unit = fun() {
    val volume = calculateVolume()
    setSystemVolume(volume)
    resetDuration(duration)
  }
  private val onCompletedListener: () -> Unit = fun() {
    stopCurrentSound()
  }
  /**
   * Built on first access; LazyThreadSafetyMode.NONE adds no locking.
   */
  private val soundPlayer: SoundPlayer by lazy(LazyThreadSafetyMode.NONE) {
    SoundPlayer(onPreparedListener, onCompletedListener)
  }

  init {
    reactContext.addLifecycleEventListener(this)
  }

  override fun getName(): String {
    return "AlarmSound"
  }

  /* LifecycleEventListener */

  override fun onHostResume() {
  }

  override fun onHostPause() {
  }

  /**
   * Stops first so volume and vibration are restored, then frees the player.
   */
  override fun onHostDestroy() {
    stopCurrentSound()
    soundPlayer.release()
  }

  /* Private */

  private fun resetDuration(delay: Int) {
    // A delay of zero or less leaves any pending stop in place. Otherwise earlier pending stops
    // are dropped so only the newest timer fires; for example, 30000 stops the sound 30 s after
    // this call.
    if (delay > 0) {
      handler.removeCallbacksAndMessages(null)
      handler.postDelayed({
        stopCurrentSound()
      }, delay.toLong())
    }
  }

  private fun setSystemVolume(volume: Int) {
    val audioManager = SystemServices.audioManager(reactApplicationContext)
    // volume is a percent: with a max level of 7 and volume 50, MathUtils.round receives 3.5.
    val maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM).toFloat()
    audioManager.setStreamVolume(AudioManager.STREAM_ALARM, MathUtils.round((maxVol * volume) / 100), 0)
  }

  private fun stopCurrentSound() {
    soundPlayer.stop()
    priority = -1
    filename = ""

    // Restores only a level recorded when a sound was prepared, once: with nothing played the
    // user's volume stays.
    previousAlarmVolume?.let { setSystemVolume(it) }
    previousAlarmVolume = null
    val vibrator = SystemServices.vibrator(reactApplicationContext)
    vibrator.cancel()

    // Cancels any pending auto-stop so it cannot end a later sound.
    handler.removeCallbacksAndMessages(null)
  }

  @Throws(IOException::class)
  private fun createSoundFile(filename: String, assetName: String) {
    val soundFile = File(reactApplicationContext.filesDir, filename)
    // An existing non-empty file is reused, so each file name is written from its asset once.
    if (soundFile.exists() && soundFile.length() != 0L) {
      return
    }

    val stream = reactApplicationContext.assets.open(assetName)
    val bytes = stream.use { it.readBytes() }
    // The asset's text is reversed and then Base64-decoded to get the bytes written to the file.
    val base64String = String(bytes, Charsets.UTF_8).reversed()
    val audioBytes = Base64.decode(base64String, Base64.DEFAULT)

    val os: FileOutputStream = reactApplicationContext.openFileOutput(filename, Context.MODE_PRIVATE)
    // MODE_PRIVATE replaces the contents of a zero-length file left by an earlier attempt.
    os.use { os.write(audioBytes) }
  }

  private fun isExternalDeviceConnected(): Boolean {
    val audioManager = SystemServices.audioManager(reactApplicationContext)
    val devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)

    for (device in devices) {
      // One matching output device is enough.
      if (EXTERNAL_AUDIO_DEVICES.contains(device.type)) {
        return true
      }
    }
    return false
  }

  private fun calculateVolume(): Int {
    val audioManager = SystemServices.audioManager(reactApplicationContext)

    // Get max volumes
    val maxSystemVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM).toFloat()
    val maxMusicVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat()

    // Get current as percents
    val alarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM) / maxSystemVolume * 100
    // Kept as a percent so setSystemVolume() can restore it; for example, level 5 of 7 gives 71.43
    // before rounding.
    previousAlarmVolume = MathUtils.round(alarmVolume)
    val musicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxMusicVolume * 100

    val volume = MathUtils.round(musicVolume)
    // With no external output, the caller's maxVolume percent is used; with one, the music
    // stream's percent is carried over to the alarm stream.
    return if (!isExternalDeviceConnected()) maxVolume else volume
  }

  /* React methods */

  @ReactMethod
  @Throws(IOException::class)
  fun play(config: ReadableMap) {
    val looping = config.getBoolean("looping")
    val filename = config.getString("filename")
    val assetName = config.getString("altName")
    val priority = config.getInt("priority")
    // Stored before validation, so the value stays even if the call then throws.
    this.maxVolume = config.getInt("maxVolume")
    var duration = 0

    // A missing or null duration counts as 0, which resetDuration() ignores.
    if (config.hasKey("duration") && !config.isNull("duration")) {
      duration = config.getInt("duration")
    }

    if (filename.isNullOrEmpty() || assetName.isNullOrEmpty()) {
      throw IllegalArgumentException("Sound filename and altName should be not empty string")
    }

    createSoundFile(filename, assetName)

    // A changed duration restarts the timer now, before the new sound is prepared; the prepared
    // callback then arms it again.
    if (duration != this.duration) {
      resetDuration(duration)
      this.duration = duration
    }

    // Both conditions must hold. The same file, or an equal or lower priority, leaves the current
    // sound playing; for example, priority 1 against a held 2 is ignored.
    if (filename != this.filename && this.priority < priority) {
      // Stopping first restores the saved volume before the new sound records its own.
      if (soundPlayer.isPlaying()) {
        stopCurrentSound()
      }

      this.filename = filename
      this.priority = priority

      val soundUri = SoundUriResolver.resolve(this.filename)
      soundPlayer.play(reactApplicationContext, soundUri, looping)
    }
  }

  @ReactMethod
  fun stop(name: String?) {
    // Stop by soundFilename name, because only one sound can play at a time
    if (!name.isNullOrEmpty() && filename != name) {
      return
    }

    stopCurrentSound()
  }

  companion object {
    /**
     * Output device types that make calculateVolume() follow the music volume instead of
     * maxVolume.
     */
    private val EXTERNAL_AUDIO_DEVICES = listOf(
      AudioDeviceInfo.TYPE_WIRED_HEADSET,
      AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
      AudioDeviceInfo.TYPE_BLUETOOTH_A2DP,
      AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
      AudioDeviceInfo.TYPE_USB_HEADSET,
      AudioDeviceInfo.TYPE_AUX_LINE
    )
  }
}
