package app.resources;

import com.telvaren.app.R;

/** The app's generated R under the names the survey part uses. */
public final class LayoutRes {
    public static final int checkGroupItem = R.layout.check_group_item;
}
