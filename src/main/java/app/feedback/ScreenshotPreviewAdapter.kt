package app.feedback

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/** The preview's pages: one image each; a tap on it shows or hides the info panel. */
class ScreenshotPreviewAdapter(private val items: List<ImageData>) : RecyclerView.Adapter<ScreenshotPreviewAdapter.Holder>() {

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    private var onInfoClick: () -> Unit = {}

    fun setOnInfoClickListener(listener: () -> Unit) {
        onInfoClick = listener
    }

    /** The images may have changed since the last show. */
    fun reset() = notifyDataSetChanged()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(ImageView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        scaleType = ImageView.ScaleType.FIT_CENTER
    })

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.image.setImageBitmap(items[position].preview)
        holder.image.setOnClickListener { onInfoClick() }
    }
}
