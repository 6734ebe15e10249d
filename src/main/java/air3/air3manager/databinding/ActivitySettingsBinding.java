/*
 * Binds the settings screen: a ScrollView root with fourteen required children. These are two
 * plain views, a confirm button, two ConstraintLayout guidelines, a model spinner, a label and
 * seven switches. inflate builds the tree and passes it to bind, which finds each child in a fixed
 * order and creates the binding only when all are present. A successful bind therefore leaves
 * every public field non-null, while the first absent child aborts with a NullPointerException
 * naming its resource.
 */
package air3.air3manager.databinding;

import air3.air3manager.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Typed as plain View, so callers get no widget-specific methods, and the lookup accepts any
   * view class with this ID.
   */
  @NonNull
  public final View bottomSpace;

  @NonNull
  public final Button buttonConfirm;

  @NonNull
  public final View divider;

  /**
   * A Guideline is a View subclass, so it is found and held like any other child even though it
   * only positions other views.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guidelineDeviceSection;

  @NonNull
  public final Spinner modelSpinner;

  @NonNull
  public final TextView selectDeviceTextView;

  @NonNull
  public final Switch switchAir3xctaddon;

  @NonNull
  public final Switch switchDownload;

  @NonNull
  public final Switch switchRestartWizard;

  @NonNull
  public final Switch switchXcguide;

  @NonNull
  public final Switch switchXctrack;

  @NonNull
  public final Switch switchXctrackDelay;

  @NonNull
  public final Switch switchZello;

  /**
   * Private, and bind is the sole caller, passing the fifteen values by position. The seven Switch
   * parameters must stay in the same order as the lookups, or switches would be bound to the wrong
   * IDs without any compile error.
   */
  private ActivitySettingsBinding(@NonNull ScrollView rootView, @NonNull View bottomSpace,
      @NonNull Button buttonConfirm, @NonNull View divider, @NonNull Guideline guideline,
      @NonNull Guideline guidelineDeviceSection, @NonNull Spinner modelSpinner,
      @NonNull TextView selectDeviceTextView, @NonNull Switch switchAir3xctaddon,
      @NonNull Switch switchDownload, @NonNull Switch switchRestartWizard,
      @NonNull Switch switchXcguide, @NonNull Switch switchXctrack, @NonNull Switch switchXctrackDelay,
      @NonNull Switch switchZello) {
    this.rootView = rootView;
    this.bottomSpace = bottomSpace;
    this.buttonConfirm = buttonConfirm;
    this.divider = divider;
    this.guideline = guideline;
    this.guidelineDeviceSection = guidelineDeviceSection;
    this.modelSpinner = modelSpinner;
    this.selectDeviceTextView = selectDeviceTextView;
    this.switchAir3xctaddon = switchAir3xctaddon;
    this.switchDownload = switchDownload;
    this.switchRestartWizard = switchRestartWizard;
    this.switchXcguide = switchXcguide;
    this.switchXctrack = switchXctrack;
    this.switchXctrackDelay = switchXctrackDelay;
    this.switchZello = switchZello;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree with no parent and leaves it unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the layout root; with true, inflate would return the
    // parent instead.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The view passed in must be the layout's root, since the cast to ScrollView is applied to it
   * directly and children are searched below it.
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.bottom_space;
      // A View-typed lookup cannot fail on type, only on absence.
      View bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = R.id.button_confirm;
      Button buttonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirm == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guideline_device_section;
      Guideline guidelineDeviceSection = ViewBindings.findChildViewById(rootView, id);
      if (guidelineDeviceSection == null) {
        break missingId;
      }

      id = R.id.model_spinner;
      Spinner modelSpinner = ViewBindings.findChildViewById(rootView, id);
      if (modelSpinner == null) {
        break missingId;
      }

      id = R.id.select_device_text_view;
      TextView selectDeviceTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectDeviceTextView == null) {
        break missingId;
      }

      id = R.id.switch_air3xctaddon;
      // The target type comes from the variable, so a view of another class under this ID throws
      // ClassCastException rather than the missing-view error.
      Switch switchAir3xctaddon = ViewBindings.findChildViewById(rootView, id);
      if (switchAir3xctaddon == null) {
        break missingId;
      }

      id = R.id.switch_download;
      Switch switchDownload = ViewBindings.findChildViewById(rootView, id);
      if (switchDownload == null) {
        break missingId;
      }

      id = R.id.switch_restart_wizard;
      Switch switchRestartWizard = ViewBindings.findChildViewById(rootView, id);
      if (switchRestartWizard == null) {
        break missingId;
      }

      id = R.id.switch_xcguide;
      Switch switchXcguide = ViewBindings.findChildViewById(rootView, id);
      if (switchXcguide == null) {
        break missingId;
      }

      id = R.id.switch_xctrack;
      Switch switchXctrack = ViewBindings.findChildViewById(rootView, id);
      if (switchXctrack == null) {
        break missingId;
      }

      id = R.id.switch_xctrack_delay;
      Switch switchXctrackDelay = ViewBindings.findChildViewById(rootView, id);
      if (switchXctrackDelay == null) {
        break missingId;
      }

      id = R.id.switch_zello;
      Switch switchZello = ViewBindings.findChildViewById(rootView, id);
      if (switchZello == null) {
        break missingId;
      }

      return new ActivitySettingsBinding((ScrollView) rootView, bottomSpace, buttonConfirm, divider,
          guideline, guidelineDeviceSection, modelSpinner, selectDeviceTextView,
          switchAir3xctaddon, switchDownload, switchRestartWizard, switchXcguide, switchXctrack,
          switchXctrackDelay, switchZello);
    }
    // If, say, switch_zello is the only absent view, every earlier check passes, id ends as
    // R.id.switch_zello, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
