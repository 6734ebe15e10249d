/*
 * Binds the registration screen of the wizard: three checkboxes, five buttons and a nested
 * LinearLayout section, under a LinearLayout root. inflate creates the view tree and hands it to
 * bind. bind looks up all nine children in a fixed order and either returns a fully populated
 * instance or throws at the first absent view. The fields are final and public, so callers read
 * the views directly for the life of the binding. getRoot returns the top LinearLayout.
 */
package air3.air3manager.databinding;

import air3.air3manager.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityWizardRegistrationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkboxAlreadyRegistered;

  @NonNull
  public final CheckBox checkboxDontLaunchXctrack;

  @NonNull
  public final CheckBox checkboxSkipXctrackWizard;

  @NonNull
  public final Button doneAir3Button;

  @NonNull
  public final Button doneXcontestButton;

  @NonNull
  public final Button finishButton;

  @NonNull
  public final Button registerAir3Button;

  @NonNull
  public final Button registerXcontestButton;

  /**
   * The registration_sections view must be a LinearLayout or a subclass of it, because bind
   * assigns it to a variable of that type.
   */
  @NonNull
  public final LinearLayout registrationSections;

  /**
   * The constructor is private and takes exactly the nine views that bind found, plus the root.
   * Adding a view means changing the fields, the constructor and bind together.
   */
  private ActivityWizardRegistrationBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkboxAlreadyRegistered, @NonNull CheckBox checkboxDontLaunchXctrack,
      @NonNull CheckBox checkboxSkipXctrackWizard, @NonNull Button doneAir3Button,
      @NonNull Button doneXcontestButton, @NonNull Button finishButton,
      @NonNull Button registerAir3Button, @NonNull Button registerXcontestButton,
      @NonNull LinearLayout registrationSections) {
    this.rootView = rootView;
    this.checkboxAlreadyRegistered = checkboxAlreadyRegistered;
    this.checkboxDontLaunchXctrack = checkboxDontLaunchXctrack;
    this.checkboxSkipXctrackWizard = checkboxSkipXctrackWizard;
    this.doneAir3Button = doneAir3Button;
    this.doneXcontestButton = doneXcontestButton;
    this.finishButton = finishButton;
    this.registerAir3Button = registerAir3Button;
    this.registerXcontestButton = registerXcontestButton;
    this.registrationSections = registrationSections;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWizardRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWizardRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is true, the view is added to the
    // parent by the next line instead, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.activity_wizard_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWizardRegistrationBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its ID is reported in the exception.
    int id;
    missingId: {
      // The nine lookups follow the field order, from checkbox_already_registered to
      // registration_sections. If, for example, both finish_button and registration_sections are
      // missing, the exception names only finish_button, because the block is left at the first
      // null.
      id = R.id.checkbox_already_registered;
      CheckBox checkboxAlreadyRegistered = ViewBindings.findChildViewById(rootView, id);
      if (checkboxAlreadyRegistered == null) {
        break missingId;
      }

      id = R.id.checkbox_dont_launch_xctrack;
      CheckBox checkboxDontLaunchXctrack = ViewBindings.findChildViewById(rootView, id);
      if (checkboxDontLaunchXctrack == null) {
        break missingId;
      }

      id = R.id.checkbox_skip_xctrack_wizard;
      CheckBox checkboxSkipXctrackWizard = ViewBindings.findChildViewById(rootView, id);
      if (checkboxSkipXctrackWizard == null) {
        break missingId;
      }

      id = R.id.done_air3_button;
      Button doneAir3Button = ViewBindings.findChildViewById(rootView, id);
      if (doneAir3Button == null) {
        break missingId;
      }

      id = R.id.done_xcontest_button;
      Button doneXcontestButton = ViewBindings.findChildViewById(rootView, id);
      if (doneXcontestButton == null) {
        break missingId;
      }

      id = R.id.finish_button;
      Button finishButton = ViewBindings.findChildViewById(rootView, id);
      if (finishButton == null) {
        break missingId;
      }

      id = R.id.register_air3_button;
      Button registerAir3Button = ViewBindings.findChildViewById(rootView, id);
      if (registerAir3Button == null) {
        break missingId;
      }

      id = R.id.register_xcontest_button;
      Button registerXcontestButton = ViewBindings.findChildViewById(rootView, id);
      if (registerXcontestButton == null) {
        break missingId;
      }

      id = R.id.registration_sections;
      LinearLayout registrationSections = ViewBindings.findChildViewById(rootView, id);
      if (registrationSections == null) {
        break missingId;
      }

      // By this point all nine lookups have succeeded. Only the unchecked cast of the root to
      // LinearLayout can still fail.
      return new ActivityWizardRegistrationBinding((LinearLayout) rootView,
          checkboxAlreadyRegistered, checkboxDontLaunchXctrack, checkboxSkipXctrackWizard,
          doneAir3Button, doneXcontestButton, finishButton, registerAir3Button,
          registerXcontestButton, registrationSections);
    }
    // id holds the last ID tried, which is the one whose lookup returned null. The resources turn
    // it into a readable name for the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
