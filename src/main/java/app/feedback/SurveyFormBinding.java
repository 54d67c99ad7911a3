/*
 * Binds an already inflated survey form view and keeps typed references to its header, question,
 * rating and footer text views, the rating container and the seek bar. bind checks a guideline and
 * then fifteen child views in a fixed order inside a labeled block, casting the root to
 * ConstraintLayout partway through. It either returns a complete binding or throws a
 * NullPointerException naming the first view it could not find.
 */
package app.feedback;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvaren.app.R;

public final class SurveyFormBinding implements ViewBinding {
  /**
   * The view given to bind, after the cast; getRoot returns this same object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView counterText;

  @NonNull
  public final TextView questionText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView ratingLabel;

  @NonNull
  public final LinearLayout ratingContainer;

  @NonNull
  public final TextView scoreText;

  /**
   * A SeekBar, which with ratingContainer is one of only two children here that are not text
   * views; this class sets no listener on it.
   */
  @NonNull
  public final SeekBar ratingBar;

  @NonNull
  public final TextView minLabel;

  @NonNull
  public final TextView maxLabel;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView actionText;

  /**
   * The arguments follow the field declaration order. All are marked non-null, and bind calls this
   * only after every lookup has succeeded.
   */
  public SurveyFormBinding(@NonNull ConstraintLayout rootView, @NonNull TextView headerText,
      @NonNull TextView subtitleText, @NonNull TextView counterText,
      @NonNull TextView questionText, @NonNull TextView hintText, @NonNull TextView ratingLabel,
      @NonNull LinearLayout ratingContainer, @NonNull TextView scoreText,
      @NonNull SeekBar ratingBar, @NonNull TextView minLabel, @NonNull TextView maxLabel,
      @NonNull TextView valueText, @NonNull TextView footerText, @NonNull TextView errorText,
      @NonNull TextView actionText) {
    this.rootView = rootView;
    this.headerText = headerText;
    this.subtitleText = subtitleText;
    this.counterText = counterText;
    this.questionText = questionText;
    this.hintText = hintText;
    this.ratingLabel = ratingLabel;
    this.ratingContainer = ratingContainer;
    this.scoreText = scoreText;
    this.ratingBar = ratingBar;
    this.minLabel = minLabel;
    this.maxLabel = maxLabel;
    this.valueText = valueText;
    this.footerText = footerText;
    this.errorText = errorText;
    this.actionText = actionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Takes a view that already exists and neither inflates nor attaches anything.
   */
  @NonNull
  public static SurveyFormBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The guideline is checked first, so a layout without it fails before any text view is
      // looked up.
      id = R.id.surveyFormGuideline;
      Guideline guide = ViewBindings.findChildViewById(rootView, id);
      if (guide == null) {
        break missingId;
      }

      id = R.id.surveyFormHeader;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.surveyFormSubtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.surveyFormCounter;
      TextView counterText = ViewBindings.findChildViewById(rootView, id);
      if (counterText == null) {
        break missingId;
      }

      // The cast comes after the counter lookup. A root of the wrong type gets a
      // ClassCastException only if the guideline, header, subtitle and counter are all present;
      // otherwise the NullPointerException for the earlier missing view comes first.
      ConstraintLayout innerLayout = (ConstraintLayout) rootView;

      id = R.id.surveyFormQuestion;
      TextView questionText = ViewBindings.findChildViewById(rootView, id);
      if (questionText == null) {
        break missingId;
      }

      id = R.id.surveyFormHint;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.surveyFormRatingLabel;
      TextView ratingLabel = ViewBindings.findChildViewById(rootView, id);
      if (ratingLabel == null) {
        break missingId;
      }

      // findChildViewById is generic, so if the view with this id is not a LinearLayout, the
      // failure shows up as a ClassCastException at this assignment.
      id = R.id.surveyFormRatingContainer;
      LinearLayout ratingContainer = ViewBindings.findChildViewById(rootView, id);
      if (ratingContainer == null) {
        break missingId;
      }

      id = R.id.surveyFormScore;
      TextView scoreText = ViewBindings.findChildViewById(rootView, id);
      if (scoreText == null) {
        break missingId;
      }

      id = R.id.surveyFormRatingBar;
      SeekBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.surveyFormMinLabel;
      TextView minLabel = ViewBindings.findChildViewById(rootView, id);
      if (minLabel == null) {
        break missingId;
      }

      id = R.id.surveyFormMaxLabel;
      TextView maxLabel = ViewBindings.findChildViewById(rootView, id);
      if (maxLabel == null) {
        break missingId;
      }

      id = R.id.surveyFormValue;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.surveyFormFooter;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.surveyFormError;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.surveyFormAction;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      // This is reached only when every lookup succeeded, so no argument is null.
      return new SurveyFormBinding(innerLayout, headerText, subtitleText,
          counterText, questionText, hintText, ratingLabel, ratingContainer, scoreText, ratingBar,
          minLabel, maxLabel, valueText, footerText, errorText, actionText);
    }
    // This is reached only through break, and id holds the failing lookup. If hint and footer are
    // both missing, the message names surveyFormHint, in the package:type/entry form that
    // getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
