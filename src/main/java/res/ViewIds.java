package res;

import com.telvaren.app.R;

/** The app's generated R under the names the survey part uses. */
public final class ViewIds {
    public static final int inputEditText = R.id.inputRowInput;
}
