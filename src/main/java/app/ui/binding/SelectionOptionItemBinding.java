/*
 * Inflates the selection option item layout and holds its frame root, a check icon, an icon, the
 * option text and a selected-background view. inflate looks up the four children in order and
 * either passes them to the constructor or throws NullPointerException naming the first missing
 * id. The constructor itself only stores references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelix.app.direct.R;

public final class SelectionOptionItemBinding {
  public final FrameLayout root;

  public final ImageView checkIcon;

  public final ImageView icon;

  public final TextView optionText;

  /**
   * Typed as a plain View, so any view class may carry viewSelectedBg; no cast is applied to it.
   */
  public final View selectedBackground;

  public SelectionOptionItemBinding(FrameLayout rootView, ImageView checkIcon,
      ImageView icon, TextView optionText, View selectedBackground) {
    this.root = rootView;
    this.checkIcon = checkIcon;
    this.icon = icon;
    this.optionText = optionText;
    this.selectedBackground = selectedBackground;
  }

  public static SelectionOptionItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // Inflated without attaching to the parent, so the caller must add the root; the parent only
    // supplies layout parameters.
    View rootView = inflater.inflate(R.layout.item_selection_option, parent, false);
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.ivCheck;
      ImageView checkIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (checkIcon == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView icon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.tvOptionText;
      TextView optionText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (optionText == null) {
        break missingId;
      }

      id = R.id.viewSelectedBg;
      View selectedBackground = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (selectedBackground == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a FrameLayout; any other type throws
      // ClassCastException here.
      return new SelectionOptionItemBinding((FrameLayout) rootView, checkIcon, icon, optionText,
          selectedBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
