/*
 * View binding for the header layout. inflate() creates the tree without a parent, finds the
 * title, subtitle and footer children, and wraps the footer in its own FooterBinding. A missing
 * child breaks out of the labelled block and is reported by resource name in a
 * NullPointerException.
 */
package app.feedback;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.telvaren.app.R;

public final class HeaderBinding implements ViewBinding {

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final AppCompatTextView title;

    @NonNull
    public final AppCompatTextView subtitle;

    @NonNull
    public final FooterBinding footer;

    public HeaderBinding(
            @NonNull LinearLayout root,
            @NonNull AppCompatTextView title,
            @NonNull AppCompatTextView subtitle,
            @NonNull FooterBinding footer
    ) {
        this.root = root;
        this.title = title;
        this.subtitle = subtitle;
        this.footer = footer;
    }

    @NonNull
    @Override
    public final LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static HeaderBinding inflate(@NonNull LayoutInflater inflater) {
        final View rootView = inflater.inflate(R.layout.header, null, false);
        int id;
        missingId:
        {
            id = R.id.header_title;
            AppCompatTextView title = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The root cast sits between lookups; a root that is not a LinearLayout fails with a
            // ClassCastException, not the missing-id message.
            final LinearLayout root = (LinearLayout) rootView;

            id = R.id.header_subtitle;
            AppCompatTextView subtitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.header_footer;
            // Looked up as a plain View and handed to FooterBinding.bind, which builds the nested
            // binding from it.
            View footerView = ViewBindings.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }

            final FooterBinding footer = FooterBinding.bind(footerView);
            return new HeaderBinding(root, title, subtitle, footer);
        }
        // id still holds whichever of the three lookups failed, for example R.id.header_subtitle
        // if only the subtitle is absent.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
