/*
 * Looks up the audio manager and the vibrator from the given context, casting each system service
 * to its type.
 */
package alarmaudio

import android.content.Context
import android.media.AudioManager
import android.os.Vibrator

object SystemServices {
  fun audioManager(context: Context): AudioManager =
    context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

  @Suppress("DEPRECATION")
  fun vibrator(context: Context): Vibrator =
    context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
}
