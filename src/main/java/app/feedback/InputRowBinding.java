/*
 * Inflates an input row layout with no parent and binds its edit text, title and subtitle. The
 * lookups are nested, so each runs only after the one before it succeeded, in the order input,
 * title, subtitle. Any miss falls through to a single NullPointerException.
 */
package app.feedback;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvaren.app.R;

public final class InputRowBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final AppCompatEditText input;
    @NonNull
    public final AppCompatTextView subtitle;
    @NonNull
    public final AppCompatTextView title;

    /**
     * The parameters go input, title, subtitle, which differs from the field declaration order.
     * Callers passing the two text views must follow the parameters.
     */
    public InputRowBinding(@NonNull LinearLayout rootView, @NonNull AppCompatEditText input,
                            @NonNull AppCompatTextView title, @NonNull AppCompatTextView subtitle) {
        this.rootView = rootView;
        this.input = input;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static InputRowBinding inflate(@NonNull LayoutInflater layoutInflater) {
        int id;
        // With no parent, layout attributes on the root element are not turned into layout params,
        // and the caller must add the row to a container.
        View root = layoutInflater.inflate(R.layout.input_row, null, false);
        id = R.id.inputRowInput;
        AppCompatEditText input = (AppCompatEditText) ViewBindings.findChildViewById(root, id);
        if (input != null) {
            id = R.id.inputRowTitle;
            AppCompatTextView title = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
            if (title != null) {
                // The cast comes before the subtitle lookup, so a root that is not a LinearLayout
                // throws a ClassCastException even when subtitle is missing.
                LinearLayout rootView = (LinearLayout) root;
                id = R.id.inputRowSubtitle;
                AppCompatTextView subtitle = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
                if (subtitle != null) {
                    return new InputRowBinding(rootView, input, title, subtitle);
                }
            }
        }
        // id holds the id of the first lookup that returned null, so the message names that view.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
