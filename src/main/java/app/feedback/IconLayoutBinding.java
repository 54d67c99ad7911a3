/*
 * View binding for the icon layout, whose LinearLayout root holds one required image child.
 * inflate() creates the tree without a parent and finds the image by id. If the image is absent,
 * it throws a NullPointerException naming the id's resource.
 */
package app.feedback;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.telvaren.app.R;

public final class IconLayoutBinding implements ViewBinding {

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final AppCompatImageView icon;

    public IconLayoutBinding(
            @NonNull LinearLayout root,
            @NonNull AppCompatImageView icon
    ) {
        this.root = root;
        this.icon = icon;
    }

    @NonNull
    @Override
    public final LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static IconLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        final View rootView = inflater.inflate(R.layout.icon_layout, null, false);
        int id;
        missingId:
        {
            id = R.id.icon_layout_image;
            AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            // The cast happens only after the image is found; a root of another type throws a
            // ClassCastException.
            final LinearLayout root = (LinearLayout) rootView;
            return new IconLayoutBinding(root, icon);
        }
        // There is only one lookup, so id here is always R.id.icon_layout_image.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
