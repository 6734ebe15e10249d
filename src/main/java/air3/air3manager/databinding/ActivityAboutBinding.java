/*
 * Wraps the inflated about screen as a binding object: a LinearLayout root holding one required
 * TextView. inflate builds the view tree and hands it to bind. bind finds the child by ID and
 * either builds the instance or throws, naming the absent view. getRoot then returns that same
 * root for the caller to display.
 */
package air3.air3manager.databinding;

import air3.air3manager.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewAbout;

  private ActivityAboutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textViewAbout) {
    this.rootView = rootView;
    this.textViewAbout = textViewAbout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets parent supply layout parameters, while attachment is done
    // separately below, so the returned view is the layout's own root and never the parent.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.textViewAbout;
      TextView textViewAbout = ViewBindings.findChildViewById(rootView, id);
      if (textViewAbout == null) {
        break missingId;
      }

      // The cast runs only after the lookup succeeds, and it fails with ClassCastException if the
      // layout root is not a LinearLayout.
      return new ActivityAboutBinding((LinearLayout) rootView, textViewAbout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
