/*
 * Gives typed access to the views of the automatic-launch wizard screen: a root LinearLayout, one
 * next button and five SwitchCompat toggles. A caller either inflates the layout with inflate,
 * which passes the new tree to bind, or calls bind on a tree it already has. bind looks up each
 * child by ID and builds an instance only when all six are found. After that the references do not
 * change, and getRoot returns the top view for the caller to display.
 */
package air3.air3manager.databinding;

import air3.air3manager.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityWizardAppsAutomaticLaunchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final SwitchCompat switchAir3xctaddon;

  @NonNull
  public final SwitchCompat switchXcguide;

  @NonNull
  public final SwitchCompat switchXctrack;

  @NonNull
  public final SwitchCompat switchXctrackDelay;

  @NonNull
  public final SwitchCompat switchZello;

  private ActivityWizardAppsAutomaticLaunchBinding(@NonNull LinearLayout rootView,
      @NonNull Button nextButton, @NonNull SwitchCompat switchAir3xctaddon,
      @NonNull SwitchCompat switchXcguide, @NonNull SwitchCompat switchXctrack,
      @NonNull SwitchCompat switchXctrackDelay, @NonNull SwitchCompat switchZello) {
    this.rootView = rootView;
    this.nextButton = nextButton;
    this.switchAir3xctaddon = switchAir3xctaddon;
    this.switchXcguide = switchXcguide;
    this.switchXctrack = switchXctrack;
    this.switchXctrackDelay = switchXctrackDelay;
    this.switchZello = switchZello;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWizardAppsAutomaticLaunchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is built without layout parameters from any container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWizardAppsAutomaticLaunchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot set to false, so the root's layout attributes are
    // read against the parent's type while attaching is left to the next step. When attachToParent
    // is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_wizard_apps_automatic_launch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWizardAppsAutomaticLaunchBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its ID is reported in the exception.
    int id;
    missingId: {
      // Each ID is stored before its lookup, so when a lookup fails and the block is left, id
      // still holds that view's ID. The six checks run in field order: if both switch_xcguide and
      // switch_zello are absent, only switch_xcguide is reported.
      id = R.id.next_button;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.switch_air3xctaddon;
      SwitchCompat switchAir3xctaddon = ViewBindings.findChildViewById(rootView, id);
      if (switchAir3xctaddon == null) {
        break missingId;
      }

      id = R.id.switch_xcguide;
      SwitchCompat switchXcguide = ViewBindings.findChildViewById(rootView, id);
      if (switchXcguide == null) {
        break missingId;
      }

      id = R.id.switch_xctrack;
      SwitchCompat switchXctrack = ViewBindings.findChildViewById(rootView, id);
      if (switchXctrack == null) {
        break missingId;
      }

      id = R.id.switch_xctrack_delay;
      SwitchCompat switchXctrackDelay = ViewBindings.findChildViewById(rootView, id);
      if (switchXctrackDelay == null) {
        break missingId;
      }

      id = R.id.switch_zello;
      SwitchCompat switchZello = ViewBindings.findChildViewById(rootView, id);
      if (switchZello == null) {
        break missingId;
      }

      return new ActivityWizardAppsAutomaticLaunchBinding((LinearLayout) rootView, nextButton,
          switchAir3xctaddon, switchXcguide, switchXctrack, switchXctrackDelay, switchZello);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message gives a
    // readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
