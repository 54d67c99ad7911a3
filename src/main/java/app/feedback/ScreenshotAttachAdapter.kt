/*
 * Lists gallery image URIs newest first as 96 dp square thumbnails and tracks which ones the user
 * picks. refresh() fills the URI list from MediaStore and resets the choice, a tap toggles an
 * image in the chosen set, and attachScreenshot() decodes the chosen images into bitmaps for the
 * listener. Every change to the choice is reported as a count through
 * ScreenshotAttachListener.onCounterChanged.
 */
package app.feedback

import android.content.ContentUris
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ru.ixrenia.sdk.api.network.entities.Design

/**
 * The gallery's newest images: a tap chooses or unchooses one, up to the free places of the
 * field (three less the images it has).
 */
class ScreenshotAttachAdapter(
    private val items: List<ImageData>,
    private val context: Context,
    private val events: ActivityEvents,
    private val design: Design
) : RecyclerView.Adapter<ScreenshotAttachAdapter.Holder>() {

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    private val images = ArrayList<Uri>()
    /**
     * LinkedHashSet keeps tap order, so attachScreenshot decodes images in the order they were
     * chosen, and a URI can be chosen only once.
     */
    private val chosen = LinkedHashSet<Uri>()
    private var listener: ScreenshotAttachListener? = null

    fun setListener(listener: ScreenshotAttachListener) {
        this.listener = listener
        // Reports the current count at once, so a newly set listener starts in step with the
        // selection.
        listener.onCounterChanged(chosen.size)
    }

    /** Reads the gallery again; nothing is chosen. */
    fun refresh() {
        images.clear()
        chosen.clear()
        // When canReadImages() is false the list stays empty, giving zero items and a count of
        // zero.
        if (events.canReadImages()) {
            val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            // Only the _ID column is read, sorted by DATE_ADDED descending; if query returns null,
            // no images are added.
            context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media._ID), null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")?.use {
                // Appending each row's id to the collection URI gives that image's content URI.
                while (it.moveToNext()) images += ContentUris.withAppendedId(uri, it.getLong(0))
            }
        }
        notifyDataSetChanged()
        // Zero, because chosen was cleared above.
        listener?.onCounterChanged(0)
    }

    /** Hands the chosen images on. */
    fun attachScreenshot() {
        val bitmaps = ArrayList<Bitmap>()
        // A URI that gives no stream or no bitmap is skipped, so the list can hold fewer bitmaps
        // than chosen images.
        chosen.forEach { uri ->
            context.contentResolver.openInputStream(uri)?.use { stream -> BitmapFactory.decodeStream(stream)?.let { bitmaps += it } }
        }
        // chosen is not cleared here; only refresh() clears it.
        listener?.onImagesSelected(bitmaps)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(ImageView(parent.context).apply {
        // 96 dp converted to pixels, used for both sides; CENTER_CROP fills the square.
        val size = ViewUtils.dpToPx(96)
        layoutParams = ViewGroup.LayoutParams(size, size)
        scaleType = ImageView.ScaleType.CENTER_CROP
    })

    override fun getItemCount() = images.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val uri = images[position]
        holder.image.setImageURI(uri)
        mark(holder, uri)
        // A new listener is set on each bind and captures that position's uri, so a recycled
        // holder acts on the image it shows now.
        holder.image.setOnClickListener {
            when {
                uri in chosen -> chosen -= uri
                // The cap counts images the field already has: with items.size 1, up to 2 can be
                // chosen; with 3 or more, nothing new can be added, though chosen ones can still
                // be removed.
                chosen.size < 3 - items.size -> chosen += uri
            }
            // Runs after every tap, even when the cap blocks the add, so the view keeps matching
            // the set.
            mark(holder, uri)
            listener?.onCounterChanged(chosen.size)
        }
    }

    private fun mark(holder: Holder, uri: Uri) {
        // The tint is the same whether or not the image is chosen; only alpha tells the two apart.
        holder.image.foregroundTintList = ColorStateList.valueOf(design.mainColor.intValue)
        holder.image.alpha = if (uri in chosen) 0.5f else 1f
    }
}
