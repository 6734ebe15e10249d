/*
 * Binds the device-model selection screen of the wizard: a confirm button, a model spinner and two
 * text views, with a ScrollView as the root. inflate builds the layout and passes it to bind. bind
 * finds all four children by ID and fails with the first missing one. getRoot returns the
 * ScrollView so the caller can display the screen.
 */
package air3.air3manager.databinding;

import air3.air3manager.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityWizardModelSelectionBinding implements ViewBinding {
  /**
   * A ScrollView can host only one direct child, so the named views sit inside that child's
   * subtree. findChildViewById searches below the root to reach them.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonConfirm;

  @NonNull
  public final TextView linkTextView;

  @NonNull
  public final Spinner modelSpinner;

  @NonNull
  public final TextView selectDeviceTextView;

  private ActivityWizardModelSelectionBinding(@NonNull ScrollView rootView,
      @NonNull Button buttonConfirm, @NonNull TextView linkTextView, @NonNull Spinner modelSpinner,
      @NonNull TextView selectDeviceTextView) {
    this.rootView = rootView;
    this.buttonConfirm = buttonConfirm;
    this.linkTextView = linkTextView;
    this.modelSpinner = modelSpinner;
    this.selectDeviceTextView = selectDeviceTextView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWizardModelSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWizardModelSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_wizard_model_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWizardModelSelectionBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its ID is reported in the exception.
    int id;
    missingId: {
      // id is set before each lookup so that, if this block is left early, it still names the view
      // that was not found.
      id = R.id.button_confirm;
      Button buttonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirm == null) {
        break missingId;
      }

      id = R.id.linkTextView;
      TextView linkTextView = ViewBindings.findChildViewById(rootView, id);
      if (linkTextView == null) {
        break missingId;
      }

      id = R.id.model_spinner;
      Spinner modelSpinner = ViewBindings.findChildViewById(rootView, id);
      if (modelSpinner == null) {
        break missingId;
      }

      id = R.id.selectDeviceTextView;
      TextView selectDeviceTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectDeviceTextView == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ScrollView. With any other root type,
      // bind throws ClassCastException even when all four children exist.
      return new ActivityWizardModelSelectionBinding((ScrollView) rootView, buttonConfirm,
          linkTextView, modelSpinner, selectDeviceTextView);
    }
    // The resource name is looked up only on the failure path, and the exception carries it so the
    // missing view is named in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
