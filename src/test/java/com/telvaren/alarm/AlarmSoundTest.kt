/*
 * Drives AlarmSound through Host script commands and reads the speaker back from host.speaker() as
 * a file name or "silent" plus the alarm volume out of 7. play() builds the options for a looping
 * sound with maxVolume 40. The tests check that the user's volume comes back after a stop or a
 * host destroy, which sound plays as priorities change, how a headset changes the volume, and that
 * a duration ends playback.
 */
package com.telvaren.alarm

import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Looper
import com.telvaren.app.example.Host
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder

@RunWith(RobolectricTestRunner::class)
class AlarmSoundTest {
  private val out = mutableListOf<String>()
  private val host = Host(out = { out += it }).start()

  /**
   * extra is pasted just before the closing brace, so it must start with a comma, as the duration
   * call does.
   */
  private fun play(file: String, priority: Int, extra: String = "") = host.run(
    """AlarmSound.play {"looping": true, "filename": "$file", "altName": "alarm_tone", "priority": $priority, "maxVolume": 40$extra}"""
  )

  @Test
  fun playsTheAssetOnTheAlarmStreamUntilStopped() {
    host.run("speaker 5")
    // a stop, and the host's destroy, with nothing played leave the user's volume
    host.run("AlarmSound.stop null")
    assertEquals("silent, alarm volume 5 of 7", host.speaker())
    host.context.onHostDestroy()
    assertEquals("silent, alarm volume 5 of 7", host.speaker())
    play("a.wav", 1)
    // The asset was copied into filesDir; its first four bytes are the WAV header's RIFF tag.
    assertEquals("RIFF", String(File(host.app.filesDir, "a.wav").readBytes(), 0, 4, Charsets.US_ASCII))
    // maxVolume 40 % of the 7 alarm steps is 2.8, shown as 3.
    assertEquals("a.wav, alarm volume 3 of 7", host.speaker())
    host.run("AlarmSound.stop null")
    assertEquals("silent, alarm volume 5 of 7", host.speaker())
  }

  @Test
  fun priorityVolumeAndDurationRules() {
    host.run("speaker 5")
    play("a.wav", 2)
    play("b.wav", 1)
    play("a.wav", 3)
    host.run("AlarmSound.stop \"b.wav\"")
    assertEquals("a.wav, alarm volume 3 of 7", host.speaker())
    // At the same priority 3, b.wav replaces the a.wav that is playing.
    play("b.wav", 3)
    assertEquals("b.wav, alarm volume 3 of 7", host.speaker())
    // An empty name stops the sound as null did, and volume 5 comes back.
    host.run("AlarmSound.stop \"\"")
    assertEquals("silent, alarm volume 5 of 7", host.speaker())

    // with a headset the music stream's percent is used (12 of 15 = 80 %), not maxVolume
    val audio = host.app.getSystemService(AudioManager::class.java)
    shadowOf(audio).setOutputDevices(
      listOf(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build())
    )
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0)
    play("c.wav", 1, """, "duration": 1000""")
    assertEquals("c.wav, alarm volume 6 of 7", host.speaker())
    // Advancing the main looper by the 1000 ms duration ends the sound and restores volume 5.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
    assertEquals("silent, alarm volume 5 of 7", host.speaker())

    // An empty filename is refused, and the error reaches out as its last line.
    play("", 4)
    assertEquals("error IllegalArgumentException: Sound filename and altName should be not empty string", out.last())
  }
}
