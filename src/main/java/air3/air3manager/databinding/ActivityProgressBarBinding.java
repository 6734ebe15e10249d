/*
 * Binds the progress screen, a ConstraintLayout root holding one required ProgressBar. inflate
 * inflates the layout and hands the root to bind. bind finds the bar by ID and returns the
 * binding, or throws a NullPointerException carrying the missing view's resource name.
 */
package air3.air3manager.databinding;

import air3.air3manager.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityProgressBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progressBarListe;

  private ActivityProgressBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar progressBarListe) {
    this.rootView = rootView;
    this.progressBarListe = progressBarListe;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProgressBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that creates the tree detached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProgressBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_progress_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProgressBarBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.progressBar_liste;
      ProgressBar progressBarListe = ViewBindings.findChildViewById(rootView, id);
      if (progressBarListe == null) {
        break missingId;
      }

      // The cast happens last, after the child check, so a missing child is reported before any
      // mismatch in the root's type.
      return new ActivityProgressBarBinding((ConstraintLayout) rootView, progressBarListe);
    }
    // If the bar is absent, id still holds its ID, which is turned into the package:type/entry
    // name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
