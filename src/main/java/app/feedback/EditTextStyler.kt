/*
 * Wraps one AppCompatEditText and styles it entirely from a Design during construction. Three
 * rounded backgrounds are grouped into an active list, which switches to the main color on focus,
 * and an inactive list, which always shows the error border; the active list is applied first.
 * Every text change goes to the TextListener, touches keep the parent from intercepting until
 * release, and the Done action hides the keyboard. Callers then switch between the two looks and
 * read or replace text through this wrapper.
 */
package app.feedback

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.telvaren.app.R
import ru.ixrenia.sdk.api.network.entities.Design
import ru.ixrenia.sdk.api.network.entities.Field
import ru.ixrenia.sdk.api.network.entities.ModeType

/**
 * Utility class for styling and managing AppCompatEditText components
 * Handles different states (normal, focused, error) and manages text changes
 * Provides custom styling based on design configuration and mode type
 */
@SuppressLint("ClickableViewAccessibility")
class EditTextStyler(
    view: AppCompatEditText,
    field: Field,
    design: Design,
    onEditTextChangeValueListener: TextListener
) {
    private val editText: AppCompatEditText = view
    private val listener = onEditTextChangeValueListener

    // Background drawables for different states
    private val activeBackground: StateListDrawable
    /**
     * Contains only the error drawable, so focusing the field does not change its look while it is
     * marked invalid.
     */
    private val inactiveBackground: StateListDrawable

    companion object {
        /**
         * Creates a rounded rectangle background drawable
         */
        fun createBackground(
            fillColor: Int,
            borderColor: Int,
            borderRadius: Float,
            strokeWidth: Int
        ): Drawable {
            // The builder takes an Int corner radius, so the design value is truncated; for
            // example, 8.7f becomes 8.
            return ShapeDrawableBuilder().apply {
                setRectangle().setCornerRadius(borderRadius.toInt())
                state.apply {
                    this.strokeWidth = strokeWidth
                    this.strokeColor = borderColor
                    this.fillColor = fillColor
                }
            }.build()
        }

        /**
         * Handles touch events to prevent the parent from intercepting
         */
        fun onTouch(view: View, event: MotionEvent): Boolean {
            // Only the view with id inputRowInput gets this handling; any other view falls
            // straight through to return false.
            if (view.id == R.id.inputRowInput) {
                // Stops the parent from intercepting the rest of this gesture; ACTION_UP clears
                // the flag again.
                view.parent.requestDisallowInterceptTouchEvent(true)
                // Masking drops the pointer-index bits, so only the action code is compared.
                when (event.action and (MotionEvent.ACTION_MASK)) {
                    MotionEvent.ACTION_UP -> view.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Returning false leaves the event unconsumed, so the EditText's own touch handling,
            // such as cursor placement and focus, still runs.
            return false
        }

        /**
         * Handles IME action events
         */
        fun onEditorAction(styler: EditTextStyler, view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard(styler.editText)
            }
            // Returning false lets the default editor-action handling run after the keyboard is
            // hidden.
            return false
        }
    }

    init {
        // Create and configure background states
        val bgColor = design.inputBgColor.intValue
        val inputBorderColor = design.inputBorderColor.intValue
        val borderRadius = design.btnBorderRadius.floatValue

        // Default state uses the input fill, the input border color and the standard border width.
        val defaultBg = createBackground(bgColor, inputBorderColor, borderRadius, 
            view.resources.getDimensionPixelSize(R.dimen.inputBorderWidth))

        // The focused state differs from the default only in using the main color for the border.
        val focusedBg = createBackground(
            design.inputBgColor.intValue,
            design.mainColor.intValue,
            design.btnBorderRadius.floatValue,
            view.resources.getDimensionPixelSize(R.dimen.inputBorderWidth)
        )

        // The error state uses the secondary error color and its own stroke width,
        // inputErrorBorderWidth.
        val errorBg = createBackground(
            design.inputBgColor.intValue,
            design.errorColorSecondary.intValue,
            design.btnBorderRadius.floatValue,
            view.resources.getDimensionPixelSize(R.dimen.inputErrorBorderWidth)
        )

        // Configure state lists
        activeBackground = StateListDrawable().apply {
            // StateListDrawable picks the first matching entry, so the focused state must precede
            // the empty catch-all.
            addState(intArrayOf(android.R.attr.state_focused), focusedBg)
            addState(intArrayOf(), defaultBg)
        }

        inactiveBackground = StateListDrawable().apply {
            addState(intArrayOf(), errorBg)
        }

        // Fields start in the non-error look.
        applyActiveBackground()

        // Configure based on field mode
        when (field.mode) {
            // SINGLE starts at one line and MULTI at two. Other modes keep the view's default
            // minimum, and every mode is capped at five lines below.
            ModeType.SINGLE -> view.setMinLines(1)
            ModeType.MULTI -> view.setMinLines(2)
            else -> {}
        }

        // Set common properties for both modes
        view.apply {
            setMaxLines(5)
            // Text wraps onto new lines instead of scrolling sideways, growing up to the five-line
            // cap.
            setHorizontallyScrolling(false)
            setOnTouchListener { v, e -> onTouch(v, e) }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Fires on every change, including clear() and setText(), and passes the full
                    // current text, so the listener sees "" after clear().
                    listener.onTextSubmitted(s.toString())
                }
                override fun afterTextChanged(s: Editable?) {}
            })
            setHintTextColor(design.text03Color.intValue)
            ViewUtils.applyTextColor(this, design.text01Color)
            ViewUtils.applyCursorColor(this, design.mainColor.intValue)
            setOnEditorActionListener { v, actionId, event -> onEditorAction(this@EditTextStyler,v, actionId, event) }
        }
    }

    fun clear() {
        editText.setText("")
    }

    fun applyActiveBackground() {
        editText.background = activeBackground
    }

    fun applyInactiveBackground() {
        editText.background = inactiveBackground
    }

    fun setText(data: String) {
        editText.setText(data)
    }

    /**
     * Yields an empty string when the Editable is null, so callers never get null.
     */
    fun getText() = editText.text?.toString() ?: ""
}
