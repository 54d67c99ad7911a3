package app.feedback

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import ru.ixrenia.sdk.api.network.entities.Campaign

/**
 * The host of one campaign's form (a popup or a bottom sheet): it builds the form's content (page
 * progress, fields, buttons, a loader) and shows, hides and dismisses its dialog through the hooks.
 */
abstract class BaseDialogController(val activityTracker: CurrentActivityHolder, val campaign: Campaign) {
    var hidden = false
    var contentView: LayoutBinding? = null
    /** Set by dismiss(): the form is gone. */
    var dismissed = false
    private var contentLayout: View? = null
    private var progressView: TextView? = null
    private var fieldsLayout: LinearLayout? = null
    private var buttonsLayout: LinearLayout? = null
    private var loader: ProgressBar? = null

    /** Builds the dialog (once). */
    abstract fun createDialog()
    /** Shows the dialog, or shows it again after hideDialog. */
    abstract fun showDialog()
    abstract fun hideDialog()
    abstract fun dismissDialog()

    fun initialize() = createDialog()

    /** Steps aside (hides the dialog) while the user takes a screenshot. */
    fun prepare() = hideDialog()

    fun clearContent() {
        contentView = null
        contentLayout = null
    }

    /** The form's content: page progress, fields, buttons, loader. */
    fun createContent(): LayoutBinding? {
        val activity = activityTracker.getActivity() ?: return null
        val content = LayoutBinding.inflate(LayoutInflater.from(activity))
        progressView = TextView(activity).apply {
            gravity = Gravity.END
            ViewUtils.applyTextColor(this, campaign.design.text03Color)
        }
        fieldsLayout = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        buttonsLayout = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        loader = ProgressBar(activity).apply { visibility = View.GONE }
        listOf(progressView, fieldsLayout, buttonsLayout, loader).forEach { content.root.addView(it) }
        contentView = content
        return content
    }

    /** The view the dialog shows. */
    fun attachContent(view: View) {
        contentLayout = view
    }

    fun createContentLayout(): View? = contentLayout

    fun clearFields() {
        fieldsLayout?.removeAllViews()
    }

    fun clearButtons() {
        buttonsLayout?.removeAllViews()
    }

    fun showPageProgress(currentPage: Int, totalPages: Int) {
        progressView?.text = "$currentPage / $totalPages"
        progressView?.visibility = if (totalPages > 1) View.VISIBLE else View.GONE
    }

    fun addField(field: BaseFormField): BaseFormField {
        fieldsLayout?.let { it.addView(field.onInflate(campaign.type, LayoutInflater.from(it.context))) }
        return field
    }

    fun addButton(button: ButtonClick): ButtonClick {
        buttonsLayout?.let { it.addView(button.onInflate(LayoutInflater.from(it.context))) }
        return button
    }

    fun finishRendering() {
        hideLoader()
        showDialog()
    }

    fun showLoader() {
        loader?.visibility = View.VISIBLE
    }

    fun hideLoader() {
        loader?.visibility = View.GONE
    }

    fun dismiss() {
        dismissed = true
        dismissDialog()
    }
}
