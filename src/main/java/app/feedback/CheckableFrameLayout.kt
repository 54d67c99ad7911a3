/*
 * A FrameLayout that keeps its own checked flag, reads its starting checked and clickable values
 * from the checkableAttrs styleable, and adds state_checked to its drawable state so state-list
 * drawables follow it. Every change goes through setChecked, which refreshes the drawable state
 * and then calls the plain listener and then the widget listener. XML setup and toggle both use
 * that path. For accessibility the view reports the class name of CompoundFrameLayout.
 */
package app.feedback

import ru.serebryakovas.widget.exradiolayout.CompoundFrameLayout
import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.FrameLayout
import com.telvaren.app.R

open class CheckableFrameLayout : FrameLayout, Checkable {
    /**
     * Interface definition for a callback to be invoked when the checked state of this view changes.
     *
     * @see CheckableFrameLayout.setOnCheckedChangeListener
     * @see CheckableFrameLayout.setOnCheckedChangeWidgetListener
     */
    fun interface OnCheckedChangeListener {
        /**
         * Called when the checked state of this view has changed.
         *
         * @param view The view whose state has changed.
         * @param isChecked The new checked state of the view.
         */
        fun onCheckedChanged(view: CheckableFrameLayout, isChecked: Boolean)
    }

    /**
     * Makes init run only once; any later call returns at once.
     */
    private var initialized = false
    private var checked = false
    private var onCheckedChangeListener: OnCheckedChangeListener? = null
    private var onCheckedChangeWidgetListener: OnCheckedChangeListener? = null
    /**
     * True while listeners are being called, so a setChecked made from inside a listener stores
     * the new value and redraws but does not notify again.
     */
    private var notifying = false

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0, 0)
    }

    fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        if (initialized)
            return
        // The TypedArray is recycled in finally even if reading fails. Checked defaults to false
        // and clickable to true.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.checkableAttrs, defStyleAttr, defStyleRes)
        try {
            val checkedAttr = attributes.getBoolean(R.styleable.checkableAttrs_checked, false)
            // This goes through setChecked, so checked=true also refreshes drawable state. No
            // listener is set yet during construction.
            isChecked = checkedAttr
            val clickableAttr = attributes.getBoolean(R.styleable.checkableAttrs_clickable, true)
            isClickable = clickableAttr
        } finally {
            attributes.recycle()
        }
        initialized = true
    }

    override fun getAccessibilityClassName(): CharSequence {
        return CompoundFrameLayout::class.java.name
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is requested so mergeDrawableStates has room for state_checked.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET)
        }
        return drawableState
    }

    override fun setChecked(checked: Boolean) {
        // Setting the current value again does nothing: there is no redraw and no callback.
        if (this.checked != checked) {
            this.checked = checked
            refreshDrawableState()
            if (notifying) {
                return
            }
            notifying = true
            onCheckedChangeListener?.onCheckedChanged(this, this.checked)
            onCheckedChangeWidgetListener?.onCheckedChanged(this, this.checked)
            notifying = false
        }
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener) {
        onCheckedChangeListener = listener
    }

    fun setOnCheckedChangeWidgetListener(listener: OnCheckedChangeListener?) {
        onCheckedChangeWidgetListener = listener
    }

    override fun toggle() {
        isChecked = !checked
    }

    companion object {
        private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
    }
}
