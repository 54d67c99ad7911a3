/*
 * Drives a rating scale: a SeekBar whose thumb slides over a row of numbered labels inflated into
 * binding.footer.container, one per rating step. Construction builds three thumb looks, inflates
 * the labels, then sizes the bar once its width is known and only then attaches seekBarListener.
 * Dragging restyles labels through ScaleItem and records selectedValue, and release reports it to
 * listener and snaps the thumb. selectRating, setSelected and reset change the value or look from
 * code, sharing the isTracking and isSelected flags with the touch callbacks.
 */
package app.feedback

import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import ru.ixrenia.sdk.api.network.entities.Design
import ru.ixrenia.sdk.api.network.entities.Field
import com.telvaren.app.R

class RatingWidget(
    private val binding: HeaderBinding,
    private val design: Design,
    private val listener: ValueCallback,
    private val ratingField: Field
) {

    /**
     * Becomes true on the first touch and false again only in reset, so the selected thumb look is
     * applied once per selection cycle, not on every drag.
     */
    private var isTracking = false
    /**
     * True while the error look from setSelected(true) is shown; a new touch clears it, and each
     * ScaleItem receives it when restyling.
     */
    private var isSelected = false
    /**
     * Holds the last rating matched during a user drag or set by selectRating; it is null before
     * that and after reset.
     */
    var selectedValue: Int? = null
    /**
     * Entries are added in order 1..ratingCount, matching the container's child order.
     */
    private val ratingViews = ArrayList<ScaleItem>()

    /**
     * All three thumbs are built during property initialization, so binding resources must already
     * be usable; they differ only in the main color.
     */
    private val iconDrawable = createThumbDrawable(
        mainColor = design.iconColor.intValue,
        controlColor = design.controlIconColor.intValue,
        arrowsColor = design.iconColor.intValue
    )

    private val selectedDrawable = createThumbDrawable(
        mainColor = design.mainColor.intValue,
        controlColor = design.controlIconColor.intValue,
        arrowsColor = design.iconColor.intValue
    )

    private val errorDrawable = createThumbDrawable(
        mainColor = design.errorColorPrimary.intValue,
        controlColor = design.controlIconColor.intValue,
        arrowsColor = design.iconColor.intValue
    )

    val seekBar: SeekBar
        get() = binding.footer.uxFormRatingWidgetSeekBar

    /**
     * A missing count becomes 0, which leaves the label loop empty.
     */
    val ratingCount: Int
        get() = ratingField.ratingCount ?: {
            0
            0
        }()

    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {

        // Each item restyles for the new progress, and a true result marks the item under the
        // thumb. Only user drags update selectedValue, so programmatic moves such as those from
        // setThumb never pick a value.
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            for (item in ratingViews) {
                if (item.applyStyle(progress, isTracking, isSelected) && fromUser) {
                    selectedValue = item.number
                }
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            // Any error look is dropped as soon as the user touches the bar.
            isSelected = false

            if (!isTracking) {
                isTracking = true
                setThumb(selectedDrawable)
                tintProgress(
                    ColorUtils.setAlphaComponent(
                        design.mainColor.intValue,
                        binding.root.resources.getInteger(R.integer.colorAlpha)
                    )
                )
            }
        }

        // Reports the value the drag last matched, which may be an earlier selection. It then
        // snaps progress to the thumbOffset of the first item whose range holds it; with no match
        // the thumb stays put.
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            selectedValue?.let { listener.onValue(it) }
            seekBar.progress =
                ratingViews.firstOrNull { it.isInRange(seekBar.progress) }?.thumbOffset
                    ?: seekBar.progress
        }
    }

    init {
        var lastRatingView: View? = null

        setThumb(iconDrawable)
        tintProgress(
            ColorUtils.setAlphaComponent(
                design.iconColor.intValue,
                binding.root.resources.getInteger(R.integer.colorAlpha)
            )
        )
        // Each pass inflates one label and takes the newly added last child; a null child skips
        // the step.
        for (i in 1..ratingCount) {

            binding.footer.container.apply {
                LayoutInflater.from(context).inflate(R.layout.rating_scale_item, this, true)
            }

            val ratingItemView = binding.footer.container.run {
                getChildAt(childCount - 1)
            } as AppCompatTextView? ?: continue
            lastRatingView = ratingItemView
            ratingItemView.setTextColor(design.text03Color.intValue)
            ratingViews.add(ScaleItem(ratingItemView, i, binding.footer.container, design))
        }

        with(seekBar) {
            // Sizing needs the real SeekBar width. When layout is pending it runs once in a layout
            // listener; otherwise the same steps run immediately.
            if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {

                    @Suppress("NAME_SHADOWING")
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removed first so the sizing runs on the first layout pass only.
                        v.removeOnLayoutChangeListener(this)

                        binding.footer.container.layoutParams?.also {
                            // When labels are narrower than the thumb, the container is widened to
                            // track width minus one thumb plus one step. For example, width 1000,
                            // thumb 100 and 10 items give 900 + 900/9 = 1000. With no labels,
                            // MAX_VALUE forces the other branch.
                            if ((lastRatingView?.measuredWidth
                                    ?: Int.MAX_VALUE) < binding.root.resources.getDimensionPixelSize(
                                    R.dimen.thumbSize
                                )
                            ) {
                                (it as ConstraintLayout.LayoutParams).width = (seekBar.width - binding.root.resources
                                    .getDimensionPixelSize(R.dimen.thumbSize))
                                    .let { it + (it / (ratingCount - 1)) }
                                seekBar.max = it.width
                            } else {
                                seekBar.max = binding.footer.container.measuredWidth
                            }
                            // The thumb starts centred, and the listener is attached only
                            // afterwards, so this first move neither restyles labels nor selects
                            // anything.
                            seekBar.progress = seekBar.max / 2
                            seekBar.setOnSeekBarChangeListener(seekBarListener)
                            binding.footer.container.weightSum = ratingCount.toFloat()
                            binding.footer.container.layoutParams = it
                            binding.footer.container.visibility = View.VISIBLE
                        }
                    }

                })
            } else {
                binding.footer.container.layoutParams?.also {
                    if ((lastRatingView?.measuredWidth
                            ?: Int.MAX_VALUE) < binding.root.resources.getDimensionPixelSize(
                            R.dimen.thumbSize
                        )
                    ) {
                        (it as ConstraintLayout.LayoutParams).width = (seekBar.width - binding.root.resources
                            .getDimensionPixelSize(R.dimen.thumbSize))
                            .let { it + (it / (ratingCount - 1)) }
                        seekBar.max = it.width
                    } else {
                        seekBar.max = binding.footer.container.measuredWidth
                    }
                    seekBar.progress = seekBar.max / 2
                    seekBar.setOnSeekBarChangeListener(seekBarListener)
                    binding.footer.container.weightSum = ratingCount.toFloat()
                    binding.footer.container.layoutParams = it
                    binding.footer.container.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Stacks four layers into one thumb: a translucent disc of thumbSize in mainColor, a solid
     * mainColor disc, a controlColor disc and the thumb_arrows icon tinted with arrowsColor. Each
     * of the last three is followed by its own inset dimension.
     */
    fun createThumbDrawable(
        mainColor: Int,
        controlColor: Int,
        arrowsColor: Int
    ): LayerDrawable {
        return DrawableBuilder()
            .addLayer(
                ShapeDrawableBuilder()
                    .setOval()
                    .setDefaultColor(
                        ColorUtils.setAlphaComponent(
                            mainColor, binding.root.resources.getInteger(
                                R.integer.colorAlpha
                            )
                        )
                    )
                    .setSize(
                        binding.root.resources
                            .getDimensionPixelSize(R.dimen.thumbSize)
                    )
                    .build()
            )
            .addLayer(
                ShapeDrawableBuilder()
                    .setOval()
                    .setDefaultColor(mainColor)
                    .build()
            )
            .setInset(
                binding.root.resources
                    .getDimensionPixelSize(R.dimen.thumbInnerInset)
            )
            .addLayer(
                ShapeDrawableBuilder()
                    .setOval()
                    .setDefaultColor(controlColor)
                    .build()
            )
            .setInset(
                binding.root.resources
                    .getDimensionPixelSize(R.dimen.thumbControlInset)
            )
            .addLayer(
                ShapeDrawableBuilder()
                    .setBaseDrawable(
                        ContextCompat.getDrawable(
                            binding.root.context,
                            R.drawable.thumb_arrows
                        )!!
                            .run {
                                val wrapped = DrawableCompat.wrap(this)
                                DrawableCompat.setTintList(
                                    this,
                                    ColorStateList.valueOf(arrowsColor)
                                )
                                wrapped
                            }
                    )
                    .build()
            )
            .setInset(
                binding.root.resources
                    .getDimensionPixelSize(R.dimen.thumbIconInset)
            )
            .build()
    }

    /**
     * Tints the bar's progress drawable with one color; callers pass the current look's color with
     * the colorAlpha resource alpha.
     */
    fun tintProgress(color: Int) {
        with(seekBar) {
            val progressDrawable = DrawableCompat.wrap(progressDrawable)
            DrawableCompat.setTintList(progressDrawable, ColorStateList.valueOf(color))
        }
    }

    /**
     * Swapping the thumb recentres it. Progress goes to 0 first so the move to max/2 is a real
     * change that fires onProgressChanged with fromUser false; for example, max 1000 ends at 500.
     */
    fun setThumb(drawable: Drawable) {
        seekBar.thumb = drawable
        seekBar.thumbOffset = 0
        seekBar.progress = 0
        seekBar.progress = seekBar.max / 2
    }

    /**
     * true shows the error look. false restores the selected look only while the error look is
     * active; otherwise it has no effect.
     */
    fun setSelected(value: Boolean) {
        when {
            value -> {
                isSelected = true
                setThumb(errorDrawable)
                tintProgress(
                    ColorUtils.setAlphaComponent(
                        design.errorColorPrimary.intValue,
                        binding.root.resources.getInteger(R.integer.colorAlpha)
                    )
                )
            }

            isSelected -> {
                isSelected = false
                setThumb(selectedDrawable)
                tintProgress(
                    ColorUtils.setAlphaComponent(
                        design.mainColor.intValue,
                        binding.root.resources.getInteger(R.integer.colorAlpha)
                    )
                )
            }

            else -> return
        }
    }

    /**
     * After the container is laid out, the item numbered value gets the selected look and its
     * thumbOffset as progress. It then becomes selectedValue and is reported to listener. A value
     * with no matching item changes nothing.
     */
    fun selectRating(value: Int) {
        with(binding.footer.container) {
            if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {

                    @Suppress("NAME_SHADOWING")
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        for (item in ratingViews) {
                            if (item.number == value) {
                                setThumb(selectedDrawable)
                                tintProgress(
                                    ColorUtils.setAlphaComponent(
                                        design.mainColor.intValue,
                                        binding.root.resources.getInteger(R.integer.colorAlpha)
                                    )
                                )
                                // Must follow setThumb, which recentres the thumb.
                                seekBar.progress = item.thumbOffset
                                selectedValue = value
                                listener.onValue(value)
                            }
                        }
                    }

                })
            } else {
                for (item in ratingViews) {
                    if (item.number == value) {
                        setThumb(selectedDrawable)
                        tintProgress(
                            ColorUtils.setAlphaComponent(
                                design.mainColor.intValue,
                                binding.root.resources.getInteger(R.integer.colorAlpha)
                            )
                        )
                        seekBar.progress = item.thumbOffset
                        selectedValue = value
                        listener.onValue(value)
                    }
                }
            }
        }
    }

    /**
     * Restores the idle look only when something was selected, and clears isTracking so the next
     * touch reapplies the selected look. selectedValue is cleared in every case.
     */
    fun reset() {
        if (selectedValue != null) {
            isTracking = false
            setThumb(iconDrawable)
            tintProgress(
                ColorUtils.setAlphaComponent(
                    design.iconColor.intValue,
                    binding.root.resources.getInteger(R.integer.colorAlpha)
                )
            )
        }
        selectedValue = null
    }
}
