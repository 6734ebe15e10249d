/*
 * Binds the vue_confirmation_changement layout: a ConstraintLayout root with one CheckBox, cbMode.
 * The inflate methods load the layout and delegate to bind. bind looks up cbMode by id below the
 * root and throws a NullPointerException naming the id if it is absent. Any binding that is
 * returned therefore holds a non-null check box.
 */
package air3.air3manager.databinding;

import air3.air3manager.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VueConfirmationChangementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbMode;

  private VueConfirmationChangementBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbMode) {
    this.rootView = rootView;
    this.cbMode = cbMode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VueConfirmationChangementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VueConfirmationChangementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout root here, because attachToRoot is false and attaching is a
    // separate step.
    View root = inflater.inflate(R.layout.vue_confirmation_changement, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VueConfirmationChangementBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Because there is only one lookup, the error path always names cbMode.
    missingId: {
      id = R.id.cbMode;
      CheckBox cbMode = ViewBindings.findChildViewById(rootView, id);
      if (cbMode == null) {
        break missingId;
      }

      // The cast needs the layout root to be a ConstraintLayout.
      return new VueConfirmationChangementBinding((ConstraintLayout) rootView, cbMode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
