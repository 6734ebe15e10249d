/*
 * Binds the profile-change-and-reset screen: a ScrollView root with an apply button, four
 * checkboxes, three radio buttons, a spinner and a radio group, all required. Callers get an
 * instance from inflate, which inflates the layout and delegates to bind, or they call bind
 * directly on an already inflated tree. bind resolves the ten children in a fixed order, and an
 * instance exists only if every one was found, so each public field is non-null for its whole
 * lifetime.
 */
package air3.air3manager.databinding;

import air3.air3manager.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityChangeProfileAndResetBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonApply;

  @NonNull
  public final CheckBox checkboxChangeLayoutOnly;

  @NonNull
  public final CheckBox checkboxDontChangeProfile;

  @NonNull
  public final CheckBox checkboxLaunchWizard;

  @NonNull
  public final CheckBox checkboxLivetracking;

  @NonNull
  public final RadioButton radioNoVario;

  @NonNull
  public final RadioButton radioXctAddon;

  @NonNull
  public final RadioButton radioXctrack;

  @NonNull
  public final Spinner spinnerProfile;

  @NonNull
  public final RadioGroup varioSoundGroup;

  /**
   * Private, so bind is the only way to build one, and bind passes only views it has found in the
   * same tree.
   */
  private ActivityChangeProfileAndResetBinding(@NonNull ScrollView rootView,
      @NonNull Button buttonApply, @NonNull CheckBox checkboxChangeLayoutOnly,
      @NonNull CheckBox checkboxDontChangeProfile, @NonNull CheckBox checkboxLaunchWizard,
      @NonNull CheckBox checkboxLivetracking, @NonNull RadioButton radioNoVario,
      @NonNull RadioButton radioXctAddon, @NonNull RadioButton radioXctrack,
      @NonNull Spinner spinnerProfile, @NonNull RadioGroup varioSoundGroup) {
    this.rootView = rootView;
    this.buttonApply = buttonApply;
    this.checkboxChangeLayoutOnly = checkboxChangeLayoutOnly;
    this.checkboxDontChangeProfile = checkboxDontChangeProfile;
    this.checkboxLaunchWizard = checkboxLaunchWizard;
    this.checkboxLivetracking = checkboxLivetracking;
    this.radioNoVario = radioNoVario;
    this.radioXctAddon = radioXctAddon;
    this.radioXctrack = radioXctrack;
    this.spinnerProfile = spinnerProfile;
    this.varioSoundGroup = varioSoundGroup;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * The single-argument form passes a null parent, so the root's layout attributes have no parent
   * to be resolved against and the view comes back unattached.
   */
  @NonNull
  public static ActivityChangeProfileAndResetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangeProfileAndResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_change_profile_and_reset, parent, false);
    // Attaching with a null parent throws NullPointerException here, so attachToParent true needs
    // a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangeProfileAndResetBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // The label lets any failed lookup jump past the return straight to the error path, with id
    // still holding the ID that was searched for last.
    missingId: {
      id = R.id.button_apply;
      // findChildViewById is generic, so its result is cast to Button on assignment; a view with
      // this ID but of another class throws ClassCastException instead of reaching the null check.
      Button buttonApply = ViewBindings.findChildViewById(rootView, id);
      if (buttonApply == null) {
        break missingId;
      }

      id = R.id.checkbox_change_layout_only;
      CheckBox checkboxChangeLayoutOnly = ViewBindings.findChildViewById(rootView, id);
      if (checkboxChangeLayoutOnly == null) {
        break missingId;
      }

      id = R.id.checkbox_dont_change_profile;
      CheckBox checkboxDontChangeProfile = ViewBindings.findChildViewById(rootView, id);
      if (checkboxDontChangeProfile == null) {
        break missingId;
      }

      id = R.id.checkbox_launch_wizard;
      CheckBox checkboxLaunchWizard = ViewBindings.findChildViewById(rootView, id);
      if (checkboxLaunchWizard == null) {
        break missingId;
      }

      id = R.id.checkbox_livetracking;
      CheckBox checkboxLivetracking = ViewBindings.findChildViewById(rootView, id);
      if (checkboxLivetracking == null) {
        break missingId;
      }

      // Lookups run in this order, so when several views are absent, only the first in this
      // sequence is reported. For example, a missing checkbox is reported before a missing radio
      // button.
      id = R.id.radio_no_vario;
      RadioButton radioNoVario = ViewBindings.findChildViewById(rootView, id);
      if (radioNoVario == null) {
        break missingId;
      }

      id = R.id.radio_xct_addon;
      RadioButton radioXctAddon = ViewBindings.findChildViewById(rootView, id);
      if (radioXctAddon == null) {
        break missingId;
      }

      id = R.id.radio_xctrack;
      RadioButton radioXctrack = ViewBindings.findChildViewById(rootView, id);
      if (radioXctrack == null) {
        break missingId;
      }

      id = R.id.spinner_profile;
      Spinner spinnerProfile = ViewBindings.findChildViewById(rootView, id);
      if (spinnerProfile == null) {
        break missingId;
      }

      id = R.id.vario_sound_group;
      RadioGroup varioSoundGroup = ViewBindings.findChildViewById(rootView, id);
      if (varioSoundGroup == null) {
        break missingId;
      }

      return new ActivityChangeProfileAndResetBinding((ScrollView) rootView, buttonApply,
          checkboxChangeLayoutOnly, checkboxDontChangeProfile, checkboxLaunchWizard,
          checkboxLivetracking, radioNoVario, radioXctAddon, radioXctrack, spinnerProfile,
          varioSoundGroup);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message says
    // which view is absent rather than showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
