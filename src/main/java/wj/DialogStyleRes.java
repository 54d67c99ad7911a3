package wj;

import com.telvaren.app.R;

/** The app's generated R under the names the survey part uses. */
public final class DialogStyleRes {
    public static final int THEME = R.style.feedbackDialogTheme;
}
