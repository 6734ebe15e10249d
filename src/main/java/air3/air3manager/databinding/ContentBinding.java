/*
 * Binds the content layout: a ConstraintLayout root holding an ImageView and a ProgressBar. Both
 * inflate methods load R.layout.content and pass the root to bind. bind looks up imageXCTrack
 * first and progressBar second, and stops at the first one missing. A binding is built only when
 * both views are found, so its fields are never null.
 */
package air3.air3manager.databinding;

import air3.air3manager.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageXCTrack;

  @NonNull
  public final ProgressBar progressBar;

  private ContentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageXCTrack,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.imageXCTrack = imageXCTrack;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the call returns the content layout's root, not the parent, and
    // bind can cast it.
    View root = inflater.inflate(R.layout.content, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // With both views missing, the message names imageXCTrack, because the progressBar lookup is
    // never reached.
    missingId: {
      id = R.id.imageXCTrack;
      ImageView imageXCTrack = ViewBindings.findChildViewById(rootView, id);
      if (imageXCTrack == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a ConstraintLayout.
      return new ContentBinding((ConstraintLayout) rootView, imageXCTrack, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
