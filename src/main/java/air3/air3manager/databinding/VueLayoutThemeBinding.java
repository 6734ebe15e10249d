/*
 * Binds the vue_layout_theme layout: an ImageView and a TextView under a ConstraintLayout root.
 * The inflate methods load the layout and pass its root to bind. bind finds imageViewSpinner, then
 * textViewSpinner, and only with both present calls the private constructor. If a lookup fails, it
 * throws and names the first absent view; it never returns a partial binding.
 */
package air3.air3manager.databinding;

import air3.air3manager.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VueLayoutThemeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageViewSpinner;

  @NonNull
  public final TextView textViewSpinner;

  private VueLayoutThemeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageViewSpinner, @NonNull TextView textViewSpinner) {
    this.rootView = rootView;
    this.imageViewSpinner = imageViewSpinner;
    this.textViewSpinner = textViewSpinner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VueLayoutThemeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VueLayoutThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the ConstraintLayout root, which bind needs.
    View root = inflater.inflate(R.layout.vue_layout_theme, parent, false);
    // Needs a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VueLayoutThemeBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Leaving by break keeps id at the failed lookup. With only textViewSpinner missing, the
    // message names textViewSpinner after imageViewSpinner was already found.
    missingId: {
      id = R.id.imageViewSpinner;
      ImageView imageViewSpinner = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSpinner == null) {
        break missingId;
      }

      id = R.id.textViewSpinner;
      TextView textViewSpinner = ViewBindings.findChildViewById(rootView, id);
      if (textViewSpinner == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new VueLayoutThemeBinding((ConstraintLayout) rootView, imageViewSpinner,
          textViewSpinner);
    }
    // Converts the failed id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
