/*
 * Keeps a list of screenshots in step with a row of cards in binding.container and a counter.
 * addItem appends to both and wires each card's clicks to listener, carrying the ImageData in the
 * view tag. removeItem assumes the n-th list item matches the n-th child view.
 */
package app.feedback

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import ru.ixrenia.sdk.api.network.entities.Design
import com.telvaren.app.R

class ScreenshotListAdapter internal constructor(
    val items: MutableList<ImageData>,
    private val design: Design,
    private val binding: ScreenshotButtonBinding,
    private val listener: PageListener
) {

    fun addItems(items: List<ImageData>) {
        for (item in items) {
            addItem(item)
        }
    }

    fun addItem(imageData: ImageData) {
        items.add(imageData)
        updateCounter()

        val itemBinding = AnswerCardBinding.inflate(
            LayoutInflater.from(binding.root.context),
            binding.container
        )

        val itemView = itemBinding.frame
        itemView.backgroundTintList = ColorStateList.valueOf(this.design.btnBgColor.intValue)
        // The tag lets the shared click handlers recover which screenshot was tapped.
        itemView.tag = imageData
        itemView.setOnClickListener(::onPreviewClicked)

        itemBinding.primaryImage.imageTintList =
            ColorStateList.valueOf(design.btnTextColor.intValue)
        itemBinding.secondaryImage.setImageBitmap(imageData.preview)

        val removeButton = itemBinding.card
        removeButton.tag = imageData
        removeButton.setOnClickListener(::onRemoveClicked)
    }

    private fun onPreviewClicked(view: View) {
        listener.onPageHidden(view.tag as ImageData)
    }

    private fun onRemoveClicked(view: View) {
        listener.onPageShown(view.tag as ImageData)
    }

    /**
     * Hides the counter when the list is empty; otherwise it formats the count with a fixed "3" as
     * the second argument, e.g. "2" and "3".
     */
    fun updateCounter() {
        if (items.isEmpty()) {
            binding.counterGroup.visibility = View.GONE
        } else {
            binding.counterGroup.visibility = View.VISIBLE
            binding.counterText.text =
                binding.root.resources.getString(R.string.screenshotsCounter, items.size.toString(), "3")
        }
    }

    fun removeItem(item: ImageData) {
        // The view goes first because its position comes from indexOf on the list, which must
        // still contain the item.
        binding.container.removeViewAt(items.indexOf(item))
        items.remove(item)
        updateCounter()
    }
}
