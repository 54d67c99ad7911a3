/*
 * Drives a score slider from 0 to 10: a SeekBar whose progress counts tenths of a score, eleven
 * labels that grow and recolor around the thumb, and thumb drawables swapped between normal,
 * selected and error looks. A user drag or select records selectedScore, and releasing the thumb
 * snaps progress to a whole score and reports it to the ValueChangeListener. setError and reset
 * swap the thumb and the track tint, while userDragging and errorActive choose the label colors.
 * At construction the label container is sized from the seekbar width, either at once or after the
 * first layout.
 */
package app.feedback

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.abs
import ru.ixrenia.sdk.api.network.entities.Design
import com.telvaren.app.R

/**
 * npsWrapperbBnding supplies the seekbar and the labels. onNpsChangeListener receives whole scores
 * on touch release and on select.
 */
class NpsWidget(
    private val npsWrapperbBnding: NpsLayoutBinding,
    private val design: Design,
    private val onNpsChangeListener: ValueChangeListener,
) {

    /**
     * The three thumbs share stroke and arrow colors and differ only in fill: the neutral icon
     * color, the main color after interaction, and the error color.
     */
    private val normalThumb = createThumbDrawable(
        fillColor = design.iconColor.intValue,
        strokeColor = design.controlIconColor.intValue,
        arrowsColor = design.iconColor.intValue,
    )

    private val selectedThumb = createThumbDrawable(
        fillColor = design.mainColor.intValue,
        strokeColor = design.controlIconColor.intValue,
        arrowsColor = design.iconColor.intValue,
    )

    private val errorThumb = createThumbDrawable(
        fillColor = design.errorColorPrimary.intValue,
        strokeColor = design.controlIconColor.intValue,
        arrowsColor = design.iconColor.intValue,
    )

    private val seekBar = npsWrapperbBnding.content.uxFormNpsWidgetSeekBar
    /**
     * Becomes true on the first touch and false only in reset. While it is false, or while
     * errorActive is true, every label uses text03Color.
     */
    private var userDragging = false
    private var errorActive = false
    /**
     * Set only by user-originated progress changes and by select. Null means no score is chosen,
     * and reset returns early in that case.
     */
    var selectedScore: Int? = null

    /**
     * A label's index in this list equals its score, which the progress listener compares against
     * score, score - 1 and score + 1.
     */
    val scoreLabels = mutableListOf<TextView>().apply {
        add(npsWrapperbBnding.content.uxFormNpsWidgetZeroTv)
        add(npsWrapperbBnding.content.uxFormNpsWidgetOneTv)
        add(npsWrapperbBnding.content.uxFormNpsWidgetTwoTv)
        add(npsWrapperbBnding.content.uxFormNpsWidgetThreeTv)
        add(npsWrapperbBnding.content.uxFormNpsWidgetFourTv)
        add(npsWrapperbBnding.content.uxFormNpsWidgetFiveTv)
        add(npsWrapperbBnding.content.uxFormNpsWidgetSixTv)
        add(npsWrapperbBnding.content.uxFormNpsWidgetSevenTv)
        add(npsWrapperbBnding.content.uxFormNpsWidgetEightTv)
        add(npsWrapperbBnding.content.uxFormNpsWidgetNineTv)
        add(npsWrapperbBnding.content.uxFormNpsWidgetTenTv)
    }

    init {
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            // Base label size in dp: the dimension's pixel offset divided by the system display
            // density.
            private val baseSize = npsWrapperbBnding.root.resources.getDimensionPixelOffset(R.dimen.labelTextSize) / Resources.getSystem().displayMetrics.density

            // Last whole score computed from progress; onStopTrackingTouch reports it.
            private var score: Int = 0

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Padding to three digits keeps the units digit at index 2. Example: progress 47
                // gives "047", movePointLeft makes 4.7, HALF_UP rounds that to score 5, and unit
                // is 7.
                val str = String.format("%03d", progress)
                score = BigDecimal(str).movePointLeft(1).setScale(0, RoundingMode.HALF_UP).toInt()
                val unit = Character.getNumericValue(str[2])
                // Distance from unit up to ten: 3 for progress 47, and 10 at an exact multiple
                // such as 40, where unit is 0.
                val unitDiff = abs(unit - 10)

                // The selected label and its neighbours grow with the thumb position between two scores
                scoreLabels.forEachIndexed { index, textView ->
                    when (index) {
                        score -> {
                            // The focused label grows by the larger of unit and unitDiff, so it is
                            // largest at exact scores: progress 47 adds 7 dp and progress 50 adds
                            // 10 dp.
                            val increment = if (unit > unitDiff) unit.toFloat() else unitDiff.toFloat()
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, baseSize + increment)
                            textView.setTextColor(
                                if (!userDragging || errorActive) {
                                    design.text03Color.intValue
                                } else {
                                    design.mainColor.intValue
                                },
                            )
                        }

                        // Left neighbour. With progress 47 this is label 4, which grows by
                        // unitDiff, 3 dp. At an exact multiple it returns to base size. Otherwise,
                        // as at progress 43, its size is left unchanged.
                        score - 1 -> {
                            if (unit > unitDiff) {
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, baseSize + unitDiff.toFloat())
                            } else if (unit == 0) {
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, baseSize)
                            }
                            textView.setTextColor(
                                if (!userDragging || errorActive) {
                                    design.text03Color.intValue
                                } else {
                                    design.text02Color.intValue
                                },
                            )
                        }

                        // Right neighbour. It grows by unit only when the thumb is below the
                        // midpoint between scores: progress 43 rounds to score 4, and label 5 gets
                        // 3 dp more. Otherwise its size is left unchanged.
                        score + 1 -> {
                            if (unit < unitDiff) {
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, baseSize + unit.toFloat())
                            }
                            textView.setTextColor(
                                if (!userDragging || errorActive) {
                                    design.text03Color.intValue
                                } else {
                                    design.text02Color.intValue
                                },
                            )
                        }

                        else -> {
                            // Every other label returns to base size and the dim color.
                            textView.setTextColor(design.text03Color.intValue)
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, baseSize)
                        }
                    }
                }

                // Programmatic progress changes, such as those made by applyThumb or by the snap
                // on release, update the labels but leave selectedScore as it is.
                if (fromUser) {
                    selectedScore = score
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Only the first touch switches to the selected look. It clears any error, and
                // applyThumb also moves progress to the middle.
                if (!userDragging) {
                    markDragging()
                    clearError()
                    applyThumb(selectedThumb)
                    applyTrackColor(
                        ColorUtils.setAlphaComponent(
                            design.mainColor.intValue,
                            npsWrapperbBnding.root.resources.getInteger(R.integer.trackAlpha),
                        ),
                    )
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Snaps to the nearest whole score: progress 47 divides to 5 with HALF_UP at scale
                // 0 and becomes 50. That progress change recomputes score before the listener is
                // called.
                seekBar.progress = BigDecimal(seekBar.progress).divide(BigDecimal.TEN, RoundingMode.HALF_UP)
                    .multiply(BigDecimal.TEN)
                    .toInt()
                onNpsChangeListener.onValueChanged(score)
            }
        })

        // Initial look: the neutral thumb and an icon-colored track, with progress centred by
        // applyThumb.
        applyThumb(normalThumb)

        applyTrackColor(
            ColorUtils.setAlphaComponent(
                design.iconColor.intValue,
                npsWrapperbBnding.root.resources.getInteger(R.integer.trackAlpha),
            ),
        )

        // The container width needs the seekbar's measured width. It is set now if layout is
        // already done, otherwise on the next layout change.
        if (ViewCompat.isLaidOut(seekBar) && !seekBar.isLayoutRequested) {
            val layoutParams: ViewGroup.LayoutParams? = npsWrapperbBnding.content.npsWidgetContainer.getLayoutParams()
            if (layoutParams != null) {
                val width: Int = seekBar.width - npsWrapperbBnding.root.resources.getDimensionPixelSize(R.dimen.thumbSize)
                (layoutParams as ConstraintLayout.LayoutParams).width = (width / 10) + width
                npsWrapperbBnding.content.npsWidgetContainer.setLayoutParams(layoutParams)
                npsWrapperbBnding.content.npsWidgetContainer.setVisibility(View.VISIBLE)
            }
        } else {
            seekBar.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    // Removed at once, so the sizing runs only on the first layout change.
                    v.removeOnLayoutChangeListener(this)

                    val layoutParams: ViewGroup.LayoutParams? = npsWrapperbBnding.content.npsWidgetContainer.getLayoutParams()
                    if (layoutParams != null) {
                        val width: Int = seekBar.width - npsWrapperbBnding.root.resources.getDimensionPixelSize(R.dimen.thumbSize)
                        (layoutParams as ConstraintLayout.LayoutParams).width = (width / 10) + width
                        npsWrapperbBnding.content.npsWidgetContainer.setLayoutParams(layoutParams)
                        npsWrapperbBnding.content.npsWidgetContainer.setVisibility(View.VISIBLE)
                    }
                }
            })
        }
    }

    /**
     * Builds a stack of four layers: a translucent oval of thumbSize in the fill color, an opaque
     * fill oval, a stroke oval and the tinted arrows. An inset dimension is set after each of the
     * last three layers.
     */
    private fun createThumbDrawable(fillColor: Int, strokeColor: Int, arrowsColor: Int): LayerDrawable {
        // Non-null asserted, so a missing thumb_arrows drawable throws here, during construction.
        val arrowDrawable = ContextCompat.getDrawable(
            npsWrapperbBnding.root.context,
            R.drawable.thumb_arrows
        )!!
        return DrawableBuilder()
            .addLayer(
                ShapeDrawableBuilder().setOval()
                    .setDefaultColor(
                        ColorUtils.setAlphaComponent(
                            fillColor,
                            npsWrapperbBnding.root.resources.getInteger(R.integer.trackAlpha),
                        ),
                    )
                    .setSize(npsWrapperbBnding.root.resources.getDimensionPixelSize(R.dimen.thumbSize))
                    .build(),
            )
            .addLayer(
                ShapeDrawableBuilder().setOval()
                    .setDefaultColor(fillColor)
                    .build(),
            )
            .setInset(npsWrapperbBnding.root.resources.getDimensionPixelSize(R.dimen.thumbFillInset))
            .addLayer(
                ShapeDrawableBuilder().setOval()
                    .setDefaultColor(strokeColor)
                    .build(),
            )
            .setInset(npsWrapperbBnding.root.resources.getDimensionPixelSize(R.dimen.thumbStrokeInset))
            .addLayer(
                ShapeDrawableBuilder()
                    .setBaseDrawable(
                        DrawableCompat.wrap(arrowDrawable)
                            .also { DrawableCompat.setTintList(arrowDrawable, ColorStateList.valueOf(arrowsColor)) },
                    )
                    .build(),
            )
            .setInset(npsWrapperbBnding.root.resources.getDimensionPixelSize(R.dimen.thumbArrowsInset))
            .build()
    }

    /**
     * Applies one tint color to the seekbar's progress drawable for every state.
     */
    private fun applyTrackColor(color: Int) {
        val wrapped = DrawableCompat.wrap(seekBar.progressDrawable)
        DrawableCompat.setTintList(wrapped, ColorStateList.valueOf(color))
    }

    /**
     * Setting progress to 0 before the midpoint makes the listener see a change even when the
     * thumb is already centred, so the labels are recomputed for the new thumb.
     */
    private fun applyThumb(thumb: Drawable) {
        seekBar.thumb = thumb
        seekBar.thumbOffset = 0
        seekBar.progress = 0
        seekBar.progress = seekBar.max / 2
    }

    private fun markDragging() {
        userDragging = true
    }

    private fun clearError() {
        errorActive = false
    }

    /**
     * true shows the error thumb and track and recentres progress. false restores the selected
     * look only if an error is showing and does nothing otherwise.
     */
    fun setError(error: Boolean) {
        if (error) {
            errorActive = true
            applyThumb(errorThumb)
            applyTrackColor(
                ColorUtils.setAlphaComponent(
                    design.errorColorPrimary.intValue,
                    npsWrapperbBnding.root.resources.getInteger(R.integer.trackAlpha),
                ),
            )
        } else {
            if (!errorActive) return
            errorActive = false
            applyThumb(selectedThumb)
            applyTrackColor(
                ColorUtils.setAlphaComponent(
                    design.mainColor.intValue,
                    npsWrapperbBnding.root.resources.getInteger(R.integer.trackAlpha),
                ),
            )
        }
    }

    /**
     * Programmatic selection: progress becomes score times ten, so 7 gives 70. The selected thumb
     * is set without recentring, and the listener is told at once. userDragging is not changed, so
     * before any touch the labels keep text03Color.
     */
    fun select(score: Int) {
        selectedScore = score
        seekBar.progress = score * 10
        seekBar.thumb = selectedThumb
        seekBar.thumbOffset = 0

        applyTrackColor(
            ColorUtils.setAlphaComponent(
                design.mainColor.intValue,
                npsWrapperbBnding.root.resources.getInteger(R.integer.trackAlpha),
            ),
        )

        onNpsChangeListener.onValueChanged(score)
    }

    /**
     * Does nothing when no score is selected. userDragging is cleared before applyThumb so that
     * the recentring pass redraws the labels in the dim color.
     */
    fun reset() {
        if (selectedScore == null) return
        userDragging = false
        applyThumb(normalThumb)
        applyTrackColor(
            ColorUtils.setAlphaComponent(
                design.iconColor.intValue,
                npsWrapperbBnding.root.resources.getInteger(R.integer.trackAlpha),
            ),
        )
        selectedScore = null
    }
}
