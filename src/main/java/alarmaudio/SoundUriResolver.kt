package alarmaudio

import android.net.Uri

object SoundUriResolver {
  /** The URI of a sound file the app wrote with openFileOutput: relative to its files folder. */
  fun resolve(filename: String): Uri = Uri.Builder().path(filename).build()
}
