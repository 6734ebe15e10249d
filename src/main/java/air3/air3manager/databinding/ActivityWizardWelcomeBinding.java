/*
 * Holds typed references to the views of the welcome wizard screen: a ScrollView root, eight check
 * boxes and three buttons. Both inflate methods load the activity_wizard_welcome layout and hand
 * its root to bind, and a caller may also pass bind a root it already has. bind finds every child
 * by id before it calls the private constructor. An instance therefore exists only when all eleven
 * children were found, so every public field is non-null and lies in the tree under getRoot.
 */
package air3.air3manager.databinding;

import air3.air3manager.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityWizardWelcomeBinding implements ViewBinding {
  /**
   * The layout's top view, set from the root that bind receives.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CheckBox checkboxAppsAutoLaunch;

  @NonNull
  public final CheckBox checkboxAppsUpgrade;

  @NonNull
  public final CheckBox checkboxModelSelection;

  @NonNull
  public final CheckBox checkboxProfileSelection;

  @NonNull
  public final CheckBox checkboxRegistrations;

  @NonNull
  public final CheckBox checkboxRoadmaps;

  @NonNull
  public final CheckBox checkboxTerrain;

  @NonNull
  public final CheckBox checkboxVarioSelection;

  @NonNull
  public final Button skipForNowButton;

  @NonNull
  public final Button skipForeverButton;

  @NonNull
  public final Button startWizardButton;

  private ActivityWizardWelcomeBinding(@NonNull ScrollView rootView,
      @NonNull CheckBox checkboxAppsAutoLaunch, @NonNull CheckBox checkboxAppsUpgrade,
      @NonNull CheckBox checkboxModelSelection, @NonNull CheckBox checkboxProfileSelection,
      @NonNull CheckBox checkboxRegistrations, @NonNull CheckBox checkboxRoadmaps,
      @NonNull CheckBox checkboxTerrain, @NonNull CheckBox checkboxVarioSelection,
      @NonNull Button skipForNowButton, @NonNull Button skipForeverButton,
      @NonNull Button startWizardButton) {
    // Stores the references as given, with no checks of its own, because bind is the only caller
    // and has already found each view.
    this.rootView = rootView;
    this.checkboxAppsAutoLaunch = checkboxAppsAutoLaunch;
    this.checkboxAppsUpgrade = checkboxAppsUpgrade;
    this.checkboxModelSelection = checkboxModelSelection;
    this.checkboxProfileSelection = checkboxProfileSelection;
    this.checkboxRegistrations = checkboxRegistrations;
    this.checkboxRoadmaps = checkboxRoadmaps;
    this.checkboxTerrain = checkboxTerrain;
    this.checkboxVarioSelection = checkboxVarioSelection;
    this.skipForNowButton = skipForNowButton;
    this.skipForeverButton = skipForeverButton;
    this.startWizardButton = startWizardButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWizardWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout parameters are not resolved against any container, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWizardWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout parameters are built for it. Because
    // attachToRoot is false, inflate returns the layout's own root rather than the parent, and
    // bind needs that root.
    View root = inflater.inflate(R.layout.activity_wizard_welcome, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWizardWelcomeBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Each failed lookup leaves this block with id still holding the missing view's id. The return
    // inside is reached only when all eleven lookups succeed. The lookups run in a fixed order, so
    // only the first missing view is reported: with checkbox_terrain and start_wizard_button both
    // absent, the message names checkbox_terrain.
    missingId: {
      id = R.id.checkbox_apps_auto_launch;
      // findChildViewById searches the views below rootView, not rootView itself.
      CheckBox checkboxAppsAutoLaunch = ViewBindings.findChildViewById(rootView, id);
      if (checkboxAppsAutoLaunch == null) {
        break missingId;
      }

      id = R.id.checkbox_apps_upgrade;
      CheckBox checkboxAppsUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (checkboxAppsUpgrade == null) {
        break missingId;
      }

      id = R.id.checkbox_model_selection;
      CheckBox checkboxModelSelection = ViewBindings.findChildViewById(rootView, id);
      if (checkboxModelSelection == null) {
        break missingId;
      }

      id = R.id.checkbox_profile_selection;
      CheckBox checkboxProfileSelection = ViewBindings.findChildViewById(rootView, id);
      if (checkboxProfileSelection == null) {
        break missingId;
      }

      id = R.id.checkbox_registrations;
      CheckBox checkboxRegistrations = ViewBindings.findChildViewById(rootView, id);
      if (checkboxRegistrations == null) {
        break missingId;
      }

      id = R.id.checkbox_roadmaps;
      CheckBox checkboxRoadmaps = ViewBindings.findChildViewById(rootView, id);
      if (checkboxRoadmaps == null) {
        break missingId;
      }

      id = R.id.checkbox_terrain;
      CheckBox checkboxTerrain = ViewBindings.findChildViewById(rootView, id);
      if (checkboxTerrain == null) {
        break missingId;
      }

      id = R.id.checkbox_vario_selection;
      CheckBox checkboxVarioSelection = ViewBindings.findChildViewById(rootView, id);
      if (checkboxVarioSelection == null) {
        break missingId;
      }

      id = R.id.skip_for_now_button;
      Button skipForNowButton = ViewBindings.findChildViewById(rootView, id);
      if (skipForNowButton == null) {
        break missingId;
      }

      id = R.id.skip_forever_button;
      Button skipForeverButton = ViewBindings.findChildViewById(rootView, id);
      if (skipForeverButton == null) {
        break missingId;
      }

      id = R.id.start_wizard_button;
      Button startWizardButton = ViewBindings.findChildViewById(rootView, id);
      if (startWizardButton == null) {
        break missingId;
      }

      // The cast needs the root to be a ScrollView; any other root type throws ClassCastException
      // even after every lookup passed.
      return new ActivityWizardWelcomeBinding((ScrollView) rootView, checkboxAppsAutoLaunch,
          checkboxAppsUpgrade, checkboxModelSelection, checkboxProfileSelection,
          checkboxRegistrations, checkboxRoadmaps, checkboxTerrain, checkboxVarioSelection,
          skipForNowButton, skipForeverButton, startWizardButton);
    }
    // Turns the numeric id into its full resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
