package app.feedback

import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.telvaren.app.R
import ru.ixrenia.sdk.api.network.entities.Design
import ru.ixrenia.sdk.api.network.entities.Field
import ru.serebryakovas.widget.exradiolayout.RadioFrameLayout

/** A smiles field's smiles, one SmileHolder each, of which one at most is chosen. */
class SmilesGroupWrapper(
    private val binding: UxFormSmilesLayoutBinding,
    private val design: Design,
    private val action: Action,
    field: Field
) {
    /** The chosen smile's index, -1 for none. */
    class SelectionState(var index: Int = -1)

    val selectionState = SelectionState()
    val holders = ArrayList<SmileHolder>()

    init {
        field.smiles.orEmpty().forEachIndexed { index, smile ->
            val context = binding.root.context
            val layout = RadioFrameLayout(context).apply {
                addView(AppCompatImageView(context).apply { setImageBitmap(smile.image?.bitmap) })
                addView(AppCompatImageView(context).apply { setImageResource(R.drawable.ux_ic_check) })
            }
            binding.uxFormSmilesContainer.addView(layout, LinearLayout.LayoutParams(0, ViewUtils.dpToPx(48), 1f).apply { gravity = Gravity.CENTER })
            holders += SmileHolder(layout, smile, design, action)
            layout.setOnCheckedChangeWidgetListener { _, isChecked -> if (isChecked) select(index) }
        }
    }

    /** Chooses the smile at this index (the others are unchosen) and tells the field. */
    fun select(index: Int) {
        selectionState.index = index
        holders.forEachIndexed { i, holder ->
            holder.layout.selected = i == index
            holder.updateCheckIcon(i == index)
        }
        action.run()
    }

    /** The chosen smile's index, as text. */
    fun selectedOptions(): Array<String> =
        if (selectionState.index >= 0) arrayOf(selectionState.index.toString()) else emptyArray()

    /** The chosen smile's value, as text. */
    fun getSelectedValues(): Array<String> =
        if (selectionState.index >= 0) arrayOf(holders[selectionState.index].smile.value.toString()) else emptyArray()

    fun setError(isError: Boolean) {
        binding.uxFormSmilesContainer.setBackgroundColor(if (isError) design.errorColorSecondary.intValue else 0)
    }
}
