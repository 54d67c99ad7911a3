package app.feedback;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.Ids;
import res.Layouts;

/**
 * Binding for the input row; the constructor takes input, title, then subtitle, matching the order
 * inflate() passes them.
 */
public final class InputRowBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final AppCompatEditText input;
    @NonNull
    public final AppCompatTextView subtitle;
    @NonNull
    public final AppCompatTextView title;

    public InputRowBinding(@NonNull LinearLayout linearLayout, @NonNull AppCompatEditText appCompatEditText,
                            @NonNull AppCompatTextView appCompatTextView, @NonNull AppCompatTextView appCompatTextView2) {
        this.rootView = linearLayout;
        this.input = appCompatEditText;
        this.title = appCompatTextView;
        this.subtitle = appCompatTextView2;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static InputRowBinding inflate(@NonNull LayoutInflater layoutInflater) {
        int i;
        // Inflated with no parent: the root's layout_ attributes are dropped and the caller must
        // add it to a container.
        View inflate = layoutInflater.inflate(Layouts.inputRow, null, false);
        i = Ids.inputRowInput;
        AppCompatEditText appCompatEditText = (AppCompatEditText) ViewBindings.findChildViewById(inflate, i);
        if (appCompatEditText != null) {
            i = Ids.inputRowTitle;
            AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(inflate, i);
            if (appCompatTextView != null) {
                // Throws ClassCastException if the root is not a LinearLayout; this runs only
                // after input and title are found.
                LinearLayout linearLayout = (LinearLayout) inflate;
                i = Ids.inputRowSubtitle;
                AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(inflate, i);
                if (appCompatTextView2 != null) {
                    return new InputRowBinding(linearLayout, appCompatEditText, appCompatTextView, appCompatTextView2);
                }
            }
        }
        // i holds the id of the first lookup that returned null, so the message names that view.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }
}
