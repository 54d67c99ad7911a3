/*
 * View binding for the expanded card layout. inflate() builds the view tree without a parent,
 * looks up each required child by id and wraps them in a holder of final fields. Lookups run in a
 * fixed order inside a labelled block, and the first missing child breaks out. At that point the
 * id variable still names that child, and its resource name goes into the exception message. The
 * root view is cast to ConstraintLayout and stored twice, as root and as container.
 */
package app.feedback;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.telvaren.app.R;

public final class ExpandedCardBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final MaterialCardView card;

    @NonNull
    public final LinearLayout content;

    @NonNull
    public final FloatingActionButton addButton;

    @NonNull
    public final TextView title;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final ImageView arrow;

    @NonNull
    public final FloatingActionButton closeButton;

    /**
     * Fields are assigned as given; inflate() passes the same ConstraintLayout for root and
     * container, so both refer to one view.
     */
    public ExpandedCardBinding(
            @NonNull ConstraintLayout root,
            @NonNull MaterialCardView card,
            @NonNull LinearLayout content,
            @NonNull FloatingActionButton addButton,
            @NonNull TextView title,
            @NonNull ConstraintLayout container,
            @NonNull ImageView icon,
            @NonNull ImageView arrow,
            @NonNull FloatingActionButton closeButton
    ) {
        this.root = root;
        this.card = card;
        this.content = content;
        this.addButton = addButton;
        this.title = title;
        this.container = container;
        this.icon = icon;
        this.arrow = arrow;
        this.closeButton = closeButton;
    }

    @NonNull
    @Override
    public final ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ExpandedCardBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing null as parent with attachToRoot false returns the layout's own root unattached;
        // the caller must add getRoot() to a hierarchy itself.
        final View rootView = inflater.inflate(R.layout.expanded_card, null, false);
        // Holds the id of the lookup in progress so the failure path can report which view was
        // missing.
        int id;
        missingId:
        {
            id = R.id.expanded_card_view;
            MaterialCardView card = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }

            id = R.id.expanded_card_content;
            LinearLayout content = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.expanded_card_add_button;
            FloatingActionButton addButton = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (addButton == null) {
                break missingId;
            }

            id = R.id.expanded_card_title;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // This cast is not covered by the missing-id path: if the layout root is not a
            // ConstraintLayout, a ClassCastException is thrown instead.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.expanded_card_icon;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.expanded_card_arrow;
            ImageView arrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (arrow == null) {
                break missingId;
            }

            id = R.id.expanded_card_close_button;
            FloatingActionButton closeButton = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            // Argument order matches the constructor, with container passed in both the root and
            // container slots.
            return new ExpandedCardBinding(
                    container,
                    card,
                    content,
                    addButton,
                    title,
                    container,
                    icon,
                    arrow,
                    closeButton
            );
        }
        // Example: if expanded_card_title is absent, id equals R.id.expanded_card_title here and
        // the message ends with that id's full resource name.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
