/*
 * Inflates the answer card layout, attaches it to a given LinearLayout and keeps typed references
 * to its card, frame and two images. inflate is the only builder here. It looks the views up one
 * by one inside a labeled block and either returns a full binding or, at the first missing view,
 * throws a NullPointerException naming that view's resource id.
 */
package app.feedback;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import com.telvaren.app.R;

public final class AnswerCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ImageView primaryImage;

  @NonNull
  public final ImageView secondaryImage;

  public AnswerCardBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView card,
      @NonNull FrameLayout frame, @NonNull ImageView primaryImage,
      @NonNull ImageView secondaryImage) {
    this.rootView = rootView;
    this.card = card;
    this.frame = frame;
    this.primaryImage = primaryImage;
    this.secondaryImage = secondaryImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AnswerCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull LinearLayout parent) {
    // Because attachToRoot is false, the parent only supplies layout params and the view is not
    // added yet. The next line adds it as the parent's last child, so each call to inflate appends
    // one more card.
    View root = inflater.inflate(R.layout.answer_card, parent, false);
    parent.addView(root);
    int id;
    missingId: {
      id = R.id.answerCardCard;
      MaterialCardView card = ViewBindings.findChildViewById(root, id);
      if (card == null) {
        break missingId;
      }

      // The content view is required as well, so a layout without it fails at this step.
      id = R.id.answerCardContent;
      ConstraintLayout icon = ViewBindings.findChildViewById(root, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.answerCardFrame;
      FrameLayout frame = ViewBindings.findChildViewById(root, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.answerCardPrimaryImage;
      ImageView primaryImage = ViewBindings.findChildViewById(root, id);
      if (primaryImage == null) {
        break missingId;
      }

      id = R.id.answerCardSecondaryImage;
      ImageView secondaryImage = ViewBindings.findChildViewById(root, id);
      if (secondaryImage == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout, or a
      // ClassCastException is thrown here.
      return new AnswerCardBinding((ConstraintLayout) root, card, frame, primaryImage,
          secondaryImage);
    }
    // This is reached only by break. id still holds the failing lookup, so if both frame and
    // primaryImage are missing the message names answerCardFrame. The root has already been added
    // to parent by then.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
