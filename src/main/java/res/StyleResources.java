package res;

import com.telvaren.app.R;

/** The app's generated R under the names the survey part uses. */
public final class StyleResources {
    public static final int attachScreenshotDialog = R.style.attachScreenshotDialog;
}
