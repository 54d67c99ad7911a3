package res;

import com.telvaren.app.R;

/** The app's generated R under the names the survey part uses. */
public final class LayoutRes {
    public static final int radioItem = R.layout.radio_item;
}
