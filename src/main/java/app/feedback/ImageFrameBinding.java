/*
 * Inflates a frame layout holding one image and exposes both as typed fields. A missing image view
 * makes inflate throw a NullPointerException with the view's resource name.
 */
package app.feedback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvaren.app.R;

public final class ImageFrameBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView image;

  public ImageFrameBinding(@NonNull FrameLayout rootView, @NonNull ImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // A null parent is allowed, and then the root gets no layout params from a parent. Because
    // attachToRoot is false, the caller attaches the root in either case.
    View root = inflater.inflate(R.layout.imageFrame, parent, false);
    int id = R.id.imageFrameImage;
    ImageView image = ViewBindings.findChildViewById(root, id);
    if (image == null) {
      String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // This throws a ClassCastException if the layout's top element is not a FrameLayout.
    FrameLayout frame = (FrameLayout) root;
    return new ImageFrameBinding(frame, image);
  }
}
