package res;

import com.telvaren.app.R;

/** The app's generated R under the names the survey part uses. */
public final class StringResources {
    public static final int attachScreenshotCounter = R.string.attachScreenshotCounter;
}
