/*
 * Gives typed access to the four required views of the localisation-setup layout, whose root is a
 * LinearLayout. inflate loads the layout, and bind checks the cancel button, start button,
 * progress bar and progress text in that order, throwing at the first one that is absent.
 */
package air3.air3manager.databinding;

import air3.air3manager.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityLocalisationSetupBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so a top-level view of any other type fails at that cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonStartLocalisation;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textProgress;

  /**
   * Only bind calls this, once every view is known to exist.
   */
  private ActivityLocalisationSetupBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonCancel, @NonNull Button buttonStartLocalisation,
      @NonNull ProgressBar progressBar, @NonNull TextView textProgress) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonStartLocalisation = buttonStartLocalisation;
    this.progressBar = progressBar;
    this.textProgress = textProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocalisationSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocalisationSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately below, so bind always receives the inflated root and not the
    // parent.
    View root = inflater.inflate(R.layout.activity_localisation_setup, parent, false);
    // parent is nullable in the signature but must be supplied when attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocalisationSetupBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that the error below reports the exact view that failed.
    int id;
    missingId: {
      id = R.id.button_cancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_start_localisation;
      Button buttonStartLocalisation = ViewBindings.findChildViewById(rootView, id);
      if (buttonStartLocalisation == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text_progress;
      TextView textProgress = ViewBindings.findChildViewById(rootView, id);
      if (textProgress == null) {
        break missingId;
      }

      return new ActivityLocalisationSetupBinding((LinearLayout) rootView, buttonCancel,
          buttonStartLocalisation, progressBar, textProgress);
    }
    // A missing view ends in a NullPointerException whose message holds the resource name of that
    // ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
