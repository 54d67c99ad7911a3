package resources;

import com.telvaren.app.R;

/** The app's generated R under the names the survey part uses. */
public final class DrawableIds {
    public static final int thumbArrows = R.drawable.thumb_arrows;
}
