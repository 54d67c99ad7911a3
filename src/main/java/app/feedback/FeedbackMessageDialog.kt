/*
 * Shows a small confirmation or notice dialog whose texts and buttons depend on the ordinal of the
 * DeleteAction given to showWithType. The type and an optional confirm callback are stored before
 * show. onCreate, which the dialog runs when first shown, then reads them to fill the inflated
 * layout and attach click handlers. Only the positive button runs the callback; every other button
 * just cancels.
 */
package app.feedback

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.telvaren.app.R
import ru.ixrenia.sdk.api.network.entities.Design

class FeedbackMessageDialog(
    private val activity: Activity,
    private val design: Design
) : Dialog(activity, R.style.messageDialogTheme) {

    /**
     * Must be set before onCreate runs; showWithType does this, so showing the dialog another way
     * would throw on first read.
     */
    private lateinit var dialogType: DeleteAction
    private var onConfirmCallback: (() -> Unit)? = null

    @Suppress("LongMethod")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val layoutBinding = ScreenshotDialogBinding.inflate(activity.layoutInflater)

        with(layoutBinding) {
            uxFormMessageScreenshotLayout.applyCornerRadius(design)
            // Ordinals 0 to 3 are handled; any other value leaves the layout's default texts and
            // attaches no click listeners.
            when (dialogType.ordinal) {
                0 -> {
                    with(uxFormMessageScreenshotLayoutTitleTextView) { setText(R.string.titleType0) }
                    uxFormMessageScreenshotLayoutMessageTextView.hide()
                    uxFormMessageScreenshotLayoutNegativeButton.styleButton(R.string.negativeLabelType0, design)
                    uxFormMessageScreenshotLayoutPositiveButton.styleButton(R.string.positiveLabelType0, design)
                }
                1, 2 -> {
                    with(uxFormMessageScreenshotLayoutTitleTextView) { setText(R.string.titleType1) }
                    with(uxFormMessageScreenshotLayoutMessageTextView) {
                        // Ordinals 1 and 2 share a title and buttons and differ only in the
                        // message text.
                        if (dialogType.ordinal == 2) {
                            setText(R.string.messageType2)
                        } else {
                            setText(R.string.messageType1)
                        }
                    }
                    uxFormMessageScreenshotLayoutNegativeButton.styleButton(R.string.negativeLabelType1, design)
                    uxFormMessageScreenshotLayoutPositiveButton.styleButton(R.string.positiveLabelType1, design)
                }
                3 -> {
                    with(uxFormMessageScreenshotLayoutTitleTextView) { setText(R.string.titleType3) }
                    with(uxFormMessageScreenshotLayoutMessageTextView) { setText(R.string.messageType3) }
                    // Ordinal 3 replaces the two-button row with a single OK button.
                    uxFormMessageScreenshotLayoutNegativeButton.makeInvisible()
                    uxFormMessageScreenshotLayoutPositiveButton.makeInvisible()
                    uxFormMessageScreenshotLayoutOKButton.makeVisible()
                    uxFormMessageScreenshotLayoutOKButton.styleButton(R.string.okLabelType3, design)
                }
            }

            when (dialogType.ordinal) {
                0, 1, 2 -> {
                    with(uxFormMessageScreenshotLayoutNegativeButton) {
                        setOnClickListener { onDismissClick(it) }
                    }
                    with(uxFormMessageScreenshotLayoutPositiveButton) {
                        setOnClickListener { onPositiveClick(it) }
                    }
                }
                3 -> {
                    with(uxFormMessageScreenshotLayoutOKButton) {
                        // The OK button only cancels; it never runs onConfirmCallback.
                        setOnClickListener { onNegativeClick(it) }
                    }
                }
            }
        }

        setContentView(layoutBinding.root)
    }

    private fun onNegativeClick(v: View) {
        cancel()
    }

    private fun onPositiveClick(v: View) {
        // Cancels first, then invokes the callback; a null callback just closes the dialog.
        cancel()
        onConfirmCallback?.invoke()
    }

    private fun onDismissClick(v: View) {
        cancel()
    }

    fun showWithType(type: DeleteAction, onConfirmCallback: (() -> Unit)?) {
        this.dialogType = type
        this.onConfirmCallback = onConfirmCallback
        super.show()
    }

    fun showDialog() {
        // Shows the MAX_SCREENSHOT_NUMBER layout with no confirm callback, so no button does
        // anything beyond cancel.
        showWithType(DeleteAction.MAX_SCREENSHOT_NUMBER, null)
    }
}
