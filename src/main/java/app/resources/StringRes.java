package app.resources;

import com.telvaren.app.R;

/** The app's generated R under the names the survey part uses. */
public final class StringRes {
    public static final int screenshotCounter = R.string.screenshotCounter;
}
