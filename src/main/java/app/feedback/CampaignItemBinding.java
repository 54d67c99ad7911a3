/*
 * Inflates the campaign list item layout without attaching it and keeps typed references to its
 * avatar, title and icon. The lookups run in that order. The first one that finds nothing ends the
 * labeled block, and the method then throws a NullPointerException naming that resource.
 */
package app.feedback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvaren.app.R;

public final class CampaignItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView icon;

  public CampaignItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView avatar,
      @NonNull TextView title, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.title = title;
    this.icon = icon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CampaignItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent only supplies layout params; because attachToRoot is false, the caller must add
    // the returned root itself.
    View root = inflater.inflate(R.layout.campaignItem, parent, false);
    int id;
    missingId: {
      id = R.id.campaignItemAvatar;
      ImageView avatar = ViewBindings.findChildViewById(root, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.campaignItemTitle;
      TextView title = ViewBindings.findChildViewById(root, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.campaignItemIcon;
      ImageView icon = ViewBindings.findChildViewById(root, id);
      if (icon == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout.
      return new CampaignItemBinding((ConstraintLayout) root, avatar, title, icon);
    }
    // This is reached only when a lookup breaks out; getResourceName turns the id into
    // package:type/entry text for the message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
