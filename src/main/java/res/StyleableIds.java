package res;

import com.telvaren.app.R;

/** The app's generated R under the names the survey part uses. */
public final class StyleableIds {
    public static final int[] checkableAttrs = R.styleable.checkableAttrs;
    public static final int checkableAttrsChecked = R.styleable.checkableAttrs_checked;
    public static final int checkableAttrsClickable = R.styleable.checkableAttrs_clickable;
}
