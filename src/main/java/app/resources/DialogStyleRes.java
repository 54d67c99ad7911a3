package app.resources;

import com.telvaren.app.R;

/** The app's generated R under the names the survey part uses. */
public final class DialogStyleRes {
    public static final int screenshotDialogTheme = R.style.screenshotDialogTheme;
}
