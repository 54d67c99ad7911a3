package res;

import com.telvaren.app.R;

/** The app's generated R under the names the survey part uses. */
public final class StringRes {
    public static final int screenshotsCounter = R.string.screenshotsCounter;
    public static final int ux_api_url = R.string.ux_api_url;
    public static final int ux_api_ver = R.string.ux_api_ver;
}
