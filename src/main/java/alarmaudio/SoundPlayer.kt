package alarmaudio

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri

/**
 * Plays one sound at a time on the alarm stream: [onPrepared] once it starts, [onCompleted] when
 * a sound that does not loop ends.
 */
class SoundPlayer(
  private val onPrepared: () -> Unit,
  private val onCompleted: () -> Unit
) {
  private var player: MediaPlayer? = null

  fun play(context: Context, uri: Uri, looping: Boolean) {
    stop()
    val source = if (uri.isRelative) Uri.fromFile(context.getFileStreamPath(uri.path)) else uri
    player = MediaPlayer().apply {
      setAudioAttributes(
        AudioAttributes.Builder()
          .setUsage(AudioAttributes.USAGE_ALARM)
          .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
          .build()
      )
      setDataSource(context, source)
      isLooping = looping
      setOnPreparedListener {
        it.start()
        onPrepared()
      }
      setOnCompletionListener { onCompleted() }
      prepareAsync()
    }
  }

  fun isPlaying(): Boolean = player?.isPlaying == true

  fun stop() {
    player?.run {
      if (isPlaying) stop()
      release()
    }
    player = null
  }

  fun release() = stop()
}
