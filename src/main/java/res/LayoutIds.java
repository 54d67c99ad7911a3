package res;

import com.telvaren.app.R;

/** The app's generated R under the names the survey part uses. */
public final class LayoutIds {
    public static final int ratingScaleItem = R.layout.rating_scale_item;
}
