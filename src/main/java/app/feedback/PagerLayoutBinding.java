/*
 * View binding for the pager layout. inflate() creates a detached tree, finds the icon, content
 * layout, title and ViewPager2 by id, and returns a holder of final fields. The first absent child
 * ends the labelled block, and its id becomes a resource name in a NullPointerException. The root
 * ConstraintLayout is stored as both root and container.
 */
package app.feedback;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.telvaren.app.R;

public final class PagerLayoutBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView icon;

    /**
     * Inner ConstraintLayout found by R.id.pager_content, distinct from the root.
     */
    @NonNull
    public final ConstraintLayout layout;

    @NonNull
    public final TextView title;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final ViewPager2 pager;

    public PagerLayoutBinding(
            @NonNull ConstraintLayout root,
            @NonNull ImageView icon,
            @NonNull ConstraintLayout layout,
            @NonNull TextView title,
            @NonNull ConstraintLayout container,
            @NonNull ViewPager2 pager
    ) {
        this.root = root;
        this.icon = icon;
        this.layout = layout;
        this.title = title;
        this.container = container;
        this.pager = pager;
    }

    @NonNull
    @Override
    public final ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static PagerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        final View rootView = inflater.inflate(R.layout.pager_layout, null, false);
        int id;
        missingId:
        {
            id = R.id.pager_icon;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.pager_content;
            ConstraintLayout layout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (layout == null) {
                break missingId;
            }

            id = R.id.pager_title;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // Unchecked cast of the root; a different root type fails with a ClassCastException
            // rather than the missing-id message.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.pager_view;
            ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            // container appears twice, filling both the root and container parameters, so
            // getRoot() and container return the same view.
            return new PagerLayoutBinding(container, icon, layout, title, container, pager);
        }
        // If only the pager is absent, id is R.id.pager_view at this point and the message names
        // it.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
