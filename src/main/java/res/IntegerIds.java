package res;

import com.telvaren.app.R;

/** The app's generated R under the names the survey part uses. */
public final class IntegerIds {
    public static final int checkedIconAlpha = R.integer.checkedIconAlpha;
    public static final int colorAlpha = R.integer.colorAlpha;
}
