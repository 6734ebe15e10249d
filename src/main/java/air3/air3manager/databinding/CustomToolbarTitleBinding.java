/*
 * Binds the custom_toolbar_title layout, whose root is a single TextView with no children. bind
 * does no id lookups. It checks that the root is non-null, casts it to TextView and uses that one
 * view both as the root and as toolbarTitle.
 */
package air3.air3manager.databinding;

import air3.air3manager.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class CustomToolbarTitleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView toolbarTitle;

  private CustomToolbarTitleBinding(@NonNull TextView rootView, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomToolbarTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomToolbarTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned view is the inflated TextView itself, because attachToRoot is false.
    View root = inflater.inflate(R.layout.custom_toolbar_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomToolbarTitleBinding bind(@NonNull View rootView) {
    // This explicit null check is this class's only failure path besides the cast. Its message is
    // just "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // toolbarTitle and the root are the same object, so changing one changes the other; a root of
    // any other view type throws ClassCastException.
    TextView toolbarTitle = (TextView) rootView;

    return new CustomToolbarTitleBinding((TextView) rootView, toolbarTitle);
  }
}
