package com.telvaren.app.example

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.io.ByteArrayOutputStream
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The device's part of a survey's screenshot field (J5):
 *
 *   survey-gallery N       the gallery holds N images of its own (solid colours), readable by the app
 *   survey-press LABEL     the user presses the view described LABEL (the overlay's Take, the gallery's Attach, a
 *                          thumbnail's Preview and Delete, the preview's Close)
 *   survey-pick N          the user picks the N-th image in the gallery dialog
 *   survey-shots           the images the stand-in received (token, size) and the tokens the answers carry
 */
class Gallery : ContentProvider() {
  var colors = emptyList<Int>()
  override fun onCreate() = true
  override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
    MatrixCursor(arrayOf(MediaStore.Images.Media._ID)).apply { colors.indices.reversed().forEach { addRow(arrayOf(it + 1L)) } }
  override fun getType(uri: Uri): String = "image/png"
  override fun insert(uri: Uri, values: ContentValues?): Uri? = null
  override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
  override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

fun Host.surveyGallery(args: List<Any?>) {
  val colors = listOf(Color.rgb(0x2E, 0x7D, 0x32), Color.rgb(0x6A, 0x1B, 0x9A), Color.rgb(0xEF, 0x6C, 0x00))
    .take((args[0] as Number).toInt())
  Robolectric.setupContentProvider(Gallery::class.java, "media").colors = colors
  val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
  colors.forEachIndexed { i, color ->
    shadowOf(app.contentResolver).registerInputStreamSupplier(ContentUris.withAppendedId(uri, i + 1L)) {
      val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
      ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray().inputStream()
    }
  }
  shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
  out("gallery: ${colors.size} images")
}

fun Host.surveyPress(args: List<Any?>) {
  val view = screenViews().firstOrNull { it.contentDescription?.toString() == args[0] }
    ?: return out("survey-press: no \"${args[0]}\" on the screen")
  // as a tap: the nearest clickable view from the described one
  generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
  idle(1000)
  surveyReport()
  surveyScreen()
}

fun Host.surveyPick(args: List<Any?>) {
  val list = screenViews().filterIsInstance<RecyclerView>().firstOrNull() ?: return out("survey-pick: no gallery on the screen")
  list.getChildAt((args[0] as Number).toInt() - 1).performClick()
  idle(100)
  surveyScreen()
}

fun Host.surveyShots() {
  surveyReport()
  val posts = survey.server?.posts?.toList() ?: emptyList()
  posts.filter { it.first.endsWith("/screenshots") }.map { JSONObject(it.second) }.forEach {
    out("stand-in image ${it.getString("token")}: ${Base64.decode(it.getString("value"), Base64.URL_SAFE).size} bytes")
  }
  posts.filter { "/answers" in it.first }.forEach { (_, body) ->
    val fields = JSONObject(body).getJSONArray("pages").let { pages -> (0 until pages.length()).map { pages.getJSONObject(it).getJSONArray("fields") } }
    fields.flatMap { f -> (0 until f.length()).map { f.getJSONObject(it) } }.filter { it.optString("type") == "SCREENSHOT" }
      .forEach { out("answers carry ${it.getString("fieldId")}: ${it.get("value")}") }
  }
}
