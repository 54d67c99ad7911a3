package res;

import com.telvaren.app.R;

/** The app's generated R under the names the survey part uses. */
public final class DrawableIds {
    public static final int attachIcon = R.drawable.attach_icon;
    public static final int takeIcon = R.drawable.take_icon;
    public static final int thumbArrows = R.drawable.thumb_arrows;
    public static final int ux_ic_check = R.drawable.ux_ic_check;
}
