/*
 * Binds the main screen: a ConstraintLayout root with a FrameLayout, five ImageViews and a
 * ProgressBar, all required. inflate builds the tree and calls bind. bind looks up the seven
 * children in declaration order, stores them in public final fields and exposes the root through
 * getRoot. Any absent child stops construction, so a returned instance never holds a null view.
 */
package air3.air3manager.databinding;

import air3.air3manager.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frameXCTrackLaunch;

  @NonNull
  public final ImageView imageAir3XctAddon;

  @NonNull
  public final ImageView imageCheckForUpgrades;

  @NonNull
  public final ImageView imageNeedSupport;

  @NonNull
  public final ImageView imageXCTrackInterface;

  @NonNull
  public final ImageView imageXCTrackLaunch;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * bind passes the views by position in this order. Swapping two of the ImageView arguments would
   * still compile but would bind the wrong views to the fields.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout frameXCTrackLaunch, @NonNull ImageView imageAir3XctAddon,
      @NonNull ImageView imageCheckForUpgrades, @NonNull ImageView imageNeedSupport,
      @NonNull ImageView imageXCTrackInterface, @NonNull ImageView imageXCTrackLaunch,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.frameXCTrackLaunch = frameXCTrackLaunch;
    this.imageAir3XctAddon = imageAir3XctAddon;
    this.imageCheckForUpgrades = imageCheckForUpgrades;
    this.imageNeedSupport = imageNeedSupport;
    this.imageXCTrackInterface = imageXCTrackInterface;
    this.imageXCTrackLaunch = imageXCTrackLaunch;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root is created unattached and without parent-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // This line runs only when attachToParent is true, and parent must then be non-null or
      // addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // id is overwritten before each lookup, so when a break leaves the block it still holds the ID
    // that failed.
    missingId: {
      id = R.id.frameXCTrackLaunch;
      FrameLayout frameXCTrackLaunch = ViewBindings.findChildViewById(rootView, id);
      if (frameXCTrackLaunch == null) {
        break missingId;
      }

      // Each lookup searches only the given root's subtree; a view with this ID elsewhere in the
      // window does not satisfy it.
      id = R.id.imageAir3XctAddon;
      ImageView imageAir3XctAddon = ViewBindings.findChildViewById(rootView, id);
      if (imageAir3XctAddon == null) {
        break missingId;
      }

      id = R.id.imageCheckForUpgrades;
      ImageView imageCheckForUpgrades = ViewBindings.findChildViewById(rootView, id);
      if (imageCheckForUpgrades == null) {
        break missingId;
      }

      id = R.id.imageNeedSupport;
      ImageView imageNeedSupport = ViewBindings.findChildViewById(rootView, id);
      if (imageNeedSupport == null) {
        break missingId;
      }

      id = R.id.imageXCTrackInterface;
      ImageView imageXCTrackInterface = ViewBindings.findChildViewById(rootView, id);
      if (imageXCTrackInterface == null) {
        break missingId;
      }

      id = R.id.imageXCTrackLaunch;
      ImageView imageXCTrackLaunch = ViewBindings.findChildViewById(rootView, id);
      if (imageXCTrackLaunch == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new ActivityMainBinding((ConstraintLayout) rootView, frameXCTrackLaunch,
          imageAir3XctAddon, imageCheckForUpgrades, imageNeedSupport, imageXCTrackInterface,
          imageXCTrackLaunch, progressBar);
    }
    // Converts the failing ID into its full resource name for the message; for example, if only
    // imageNeedSupport is absent, the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
