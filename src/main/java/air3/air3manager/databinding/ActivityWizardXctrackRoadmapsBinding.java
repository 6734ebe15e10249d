/*
 * Binds the roadmaps wizard screen: a LinearLayout root with three nested LinearLayouts and two
 * buttons. Both inflate methods load activity_wizard_xctrack_roadmaps and pass its root to bind,
 * which looks up the five children in a fixed order. bind builds an instance only if all five are
 * present. Otherwise it throws, naming the first child that was missing.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityWizardXctrackRoadmapsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root is not among the lookups: bind does not check it, it only casts it to LinearLayout.
   */
  @NonNull
  public final LinearLayout roadmapsGridContainer;

  @NonNull
  public final LinearLayout roadmapsView;

  @NonNull
  public final Button selectFolderButton;

  @NonNull
  public final LinearLayout setupView;

  @NonNull
  public final Button skipNextButton;

  private ActivityWizardXctrackRoadmapsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout roadmapsGridContainer, @NonNull LinearLayout roadmapsView,
      @NonNull Button selectFolderButton, @NonNull LinearLayout setupView,
      @NonNull Button skipNextButton) {
    this.rootView = rootView;
    this.roadmapsGridContainer = roadmapsGridContainer;
    this.roadmapsView = roadmapsView;
    this.selectFolderButton = selectFolderButton;
    this.setupView = setupView;
    this.skipNextButton = skipNextButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWizardXctrackRoadmapsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWizardXctrackRoadmapsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the layout root, not the parent.
    // Attaching, if requested, happens separately below.
    View root = inflater.inflate(R.layout.activity_wizard_xctrack_roadmaps, parent, false);
    // parent must be non-null here, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWizardXctrackRoadmapsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // After a break, id names the missing view. If roadmaps_grid_container is absent, the later
    // four lookups never run.
    missingId: {
      id = R.id.roadmaps_grid_container;
      LinearLayout roadmapsGridContainer = ViewBindings.findChildViewById(rootView, id);
      if (roadmapsGridContainer == null) {
        break missingId;
      }

      id = R.id.roadmaps_view;
      LinearLayout roadmapsView = ViewBindings.findChildViewById(rootView, id);
      if (roadmapsView == null) {
        break missingId;
      }

      id = R.id.select_folder_button;
      Button selectFolderButton = ViewBindings.findChildViewById(rootView, id);
      if (selectFolderButton == null) {
        break missingId;
      }

      id = R.id.setup_view;
      LinearLayout setupView = ViewBindings.findChildViewById(rootView, id);
      if (setupView == null) {
        break missingId;
      }

      id = R.id.skip_next_button;
      Button skipNextButton = ViewBindings.findChildViewById(rootView, id);
      if (skipNextButton == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new ActivityWizardXctrackRoadmapsBinding((LinearLayout) rootView,
          roadmapsGridContainer, roadmapsView, selectFolderButton, setupView, skipNextButton);
    }
    // Resolves the id to its package:type/entry name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
