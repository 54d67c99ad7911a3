package app.resources;

import com.telvaren.app.R;

/** The app's generated R under the names the survey part uses. */
public final class ColorRes {
    public static final int screenshotBackground = R.color.screenshotBackground;
}
