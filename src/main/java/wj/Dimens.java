package wj;

import com.telvaren.app.R;

/** The app's generated R under the names the survey part uses. */
public final class Dimens {
    public static final int imageSize = R.dimen.imageSize;
}
