package res;

import com.telvaren.app.R;

/** The app's generated R under the names the survey part uses. */
public final class Ids {
    public static final int answerCardCard = R.id.answerCardCard;
    public static final int answerCardContent = R.id.answerCardContent;
    public static final int answerCardFrame = R.id.answerCardFrame;
    public static final int answerCardPrimaryImage = R.id.answerCardPrimaryImage;
    public static final int answerCardSecondaryImage = R.id.answerCardSecondaryImage;
    public static final int inputRowInput = R.id.inputRowInput;
    public static final int inputRowSubtitle = R.id.inputRowSubtitle;
    public static final int inputRowTitle = R.id.inputRowTitle;
}
