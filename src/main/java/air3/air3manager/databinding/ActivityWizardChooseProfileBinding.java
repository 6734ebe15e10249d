/*
 * Binds the profile-choice screen of the wizard: two checkboxes, a next button, a profile spinner
 * and a nested LinearLayout section, all under a LinearLayout root. inflate creates the tree and
 * passes it to bind. bind resolves every child by ID before constructing the instance, so callers
 * can use each field without a null check. getRoot returns the top view for display.
 */
package air3.air3manager.databinding;

import air3.air3manager.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityWizardChooseProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkboxLivetracking;

  @NonNull
  public final CheckBox checkboxSkipConfig;

  @NonNull
  public final Button nextButton;

  /**
   * The field is typed as LinearLayout, so the view with ID profile_section must be a LinearLayout
   * or a subclass of it. A different view type makes the assignment in bind throw
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout profileSection;

  @NonNull
  public final Spinner spinnerProfile;

  private ActivityWizardChooseProfileBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkboxLivetracking, @NonNull CheckBox checkboxSkipConfig,
      @NonNull Button nextButton, @NonNull LinearLayout profileSection,
      @NonNull Spinner spinnerProfile) {
    this.rootView = rootView;
    this.checkboxLivetracking = checkboxLivetracking;
    this.checkboxSkipConfig = checkboxSkipConfig;
    this.nextButton = nextButton;
    this.profileSection = profileSection;
    this.spinnerProfile = spinnerProfile;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWizardChooseProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // A shortcut for inflating without a parent and without attaching, for example when the caller
    // passes getRoot to the activity itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWizardChooseProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_wizard_choose_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWizardChooseProfileBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its ID is reported in the exception.
    int id;
    missingId: {
      // Children are looked up in their field order, and each ID is saved to id first. If
      // checkbox_skip_config is the first absent view, the block is left with id holding that ID,
      // and next_button and the later views are not searched.
      id = R.id.checkbox_livetracking;
      CheckBox checkboxLivetracking = ViewBindings.findChildViewById(rootView, id);
      if (checkboxLivetracking == null) {
        break missingId;
      }

      id = R.id.checkbox_skip_config;
      CheckBox checkboxSkipConfig = ViewBindings.findChildViewById(rootView, id);
      if (checkboxSkipConfig == null) {
        break missingId;
      }

      id = R.id.next_button;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.profile_section;
      LinearLayout profileSection = ViewBindings.findChildViewById(rootView, id);
      if (profileSection == null) {
        break missingId;
      }

      id = R.id.spinner_profile;
      Spinner spinnerProfile = ViewBindings.findChildViewById(rootView, id);
      if (spinnerProfile == null) {
        break missingId;
      }

      // Reaching this line means all five lookups returned non-null views, which is what the
      // @NonNull fields require.
      return new ActivityWizardChooseProfileBinding((LinearLayout) rootView, checkboxLivetracking,
          checkboxSkipConfig, nextButton, profileSection, spinnerProfile);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
