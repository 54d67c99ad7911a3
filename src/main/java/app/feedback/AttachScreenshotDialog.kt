/*
 * Shows a dialog for picking screenshots, then compresses each picked bitmap and passes the list
 * to a callback. Callers must use showWithCallback, which sets the callback before showing. On
 * first show, onCreate inflates the binding, applies the Design colors, and registers the listener
 * on the adapter. The adapter then reports back through that listener: it either updates the
 * counter text, or turns the selected bitmaps into ImageData and closes the dialog.
 */
package app.feedback

import android.app.Activity
import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import com.telvaren.app.R
import ru.ixrenia.sdk.api.network.entities.Design
import java.io.ByteArrayOutputStream

class AttachScreenshotDialog(
    private val activity: Activity,
    private val items: List<ImageData>,
    private val design: Design,
    private val screenshotAttachRecyclerViewAdapter: ScreenshotAttachAdapter
) : Dialog(activity, R.style.attachScreenshotDialog) {

    private val listener = object : ScreenshotAttachListener {

        override fun onCounterChanged(count: Int) {
            updateCounter(count)
        }

        override fun onImagesSelected(bitmaps: ArrayList<Bitmap>) {
            // Each bitmap is scaled down and then compressed to WEBP at quality 100. The ImageData
            // keeps both the original bitmap and the compressed bytes. This local items hides the
            // constructor's items.
            val items = bitmaps.map {
                val item = ScreenshotType.ATTACH
                val data: ByteArray = ByteArrayOutputStream().also { baos ->
                    it.scaleDown().compress(Bitmap.CompressFormat.WEBP, 100, baos)
                }.toByteArray()
                ImageData(item, it, data)
            }
            // The callback is lateinit, so a selection that arrives without showWithCallback
            // having run would throw here.
            callback(items)
            dismiss()
        }

    }

    private lateinit var callback: ((List<ImageData>) -> Unit)
    private lateinit var attachScreenshotDialogBinding: DialogAttachScreenshotBinding

    fun showWithCallback(callback: ((List<ImageData>) -> Unit)) {
        this.callback = callback
        super.show()
        // The refresh runs after show, so onCreate has already attached the adapter and registered
        // the listener.
        screenshotAttachRecyclerViewAdapter.refresh()
    }

    /**
     * For example, with one item already attached, the free-slot argument is 3 - 1 = 2.
     */
    private fun updateCounter(count: Int) {
        // second argument: how many of the 3 screenshot slots are still free
        val counter = activity.resources.getString(
            R.string.attachScreenshotCounter, count.toString(), (3 - items.size).toString()
        )
        attachScreenshotDialogBinding.counterText.text = counter
    }

    private fun onAttachClick(view: View) {
        screenshotAttachRecyclerViewAdapter.attachScreenshot()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attachScreenshotDialogBinding = DialogAttachScreenshotBinding.inflate(activity.layoutInflater)
        attachScreenshotDialogBinding.recyclerView.adapter = screenshotAttachRecyclerViewAdapter
        attachScreenshotDialogBinding.recyclerView.addItemDecoration(ScreenshotSpacingDecoration(activity))
        attachScreenshotDialogBinding.container.setBackgroundColor(design.bgColor.intValue)
        attachScreenshotDialogBinding.attachButton.apply {
            backgroundTintList = ColorStateList.valueOf(design.btnBgColor.intValue)
            imageTintList = ColorStateList.valueOf(design.btnTextColor.intValue)
            setOnClickListener(::onAttachClick)
        }
        attachScreenshotDialogBinding.closeButton.setOnClickListener(::onCloseClick)
        setContentView(attachScreenshotDialogBinding.root)
        // The listener is registered after the binding is assigned, because updateCounter writes
        // through that binding.
        screenshotAttachRecyclerViewAdapter.setListener(listener)
    }

}
