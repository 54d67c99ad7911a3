package res;

import com.telvaren.app.R;

/** The app's generated R under the names the survey part uses. */
public final class DimenIds {
    public static final int buttonCornerRadius = R.dimen.buttonCornerRadius;
    public static final int checkCornerRadius = R.dimen.checkCornerRadius;
    public static final int checkIconInnerInset = R.dimen.checkIconInnerInset;
    public static final int checkIconSize = R.dimen.checkIconSize;
    public static final int checkMarkInset = R.dimen.checkMarkInset;
    public static final int checkStrokeWidth = R.dimen.checkStrokeWidth;
    public static final int controlCornerRadius = R.dimen.controlCornerRadius;
    public static final int inputBorderWidth = R.dimen.inputBorderWidth;
    public static final int inputErrorBorderWidth = R.dimen.inputErrorBorderWidth;
    public static final int scaleIndicatorMaxSize = R.dimen.scaleIndicatorMaxSize;
    public static final int scaleItemTextSize = R.dimen.scaleItemTextSize;
    public static final int thumbControlInset = R.dimen.thumbControlInset;
    public static final int thumbIconInset = R.dimen.thumbIconInset;
    public static final int thumbInnerInset = R.dimen.thumbInnerInset;
    public static final int thumbSize = R.dimen.thumbSize;
}
