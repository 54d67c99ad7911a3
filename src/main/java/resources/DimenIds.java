package resources;

import com.telvaren.app.R;

/** The app's generated R under the names the survey part uses. */
public final class DimenIds {
    public static final int labelTextSize = R.dimen.labelTextSize;
    public static final int thumbArrowsInset = R.dimen.thumbArrowsInset;
    public static final int thumbFillInset = R.dimen.thumbFillInset;
    public static final int thumbSize = R.dimen.thumbSize;
    public static final int thumbStrokeInset = R.dimen.thumbStrokeInset;
}
