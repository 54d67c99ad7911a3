package res;

import com.telvaren.app.R;

/** The app's generated R under the names the survey part uses. */
public final class Layouts {
    public static final int answerCard = R.layout.answer_card;
    public static final int inputRow = R.layout.input_row;
}
