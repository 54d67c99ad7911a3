package resources;

import com.telvaren.app.R;

/** The app's generated R under the names the survey part uses. */
public final class IntegerIds {
    public static final int trackAlpha = R.integer.trackAlpha;
}
