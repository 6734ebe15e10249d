/*
 * Binds the folder row layout, a LinearLayout holding a single checkbox. inflate and bind look the
 * view up first and construct the binding afterwards, failing with an exception that names the
 * checkbox ID when it is missing.
 */
package air3.air3manager.databinding;

import air3.air3manager.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemZipFolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkboxFolder;

  /**
   * Reached only through bind, after the checkbox lookup has succeeded.
   */
  private ItemZipFolderBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkboxFolder) {
    this.rootView = rootView;
    this.checkboxFolder = checkboxFolder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemZipFolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemZipFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row layout is inflated unattached; attaching, if requested, happens next and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_zip_folder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemZipFolderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With only one required view, id can hold only this value when the error path runs.
      id = R.id.checkbox_folder;
      CheckBox checkboxFolder = ViewBindings.findChildViewById(rootView, id);
      if (checkboxFolder == null) {
        break missingId;
      }

      // The cast fails if the layout's top element is not a LinearLayout.
      return new ItemZipFolderBinding((LinearLayout) rootView, checkboxFolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
