/*
 * Binds the terrain wizard screen, which has a LinearLayout root, a next button and a world map
 * image. The inflate methods load activity_wizard_xctrack_terrain and delegate to bind. bind looks
 * up the button first and the image second, and throws on the first one it does not find, so a
 * returned binding always has both fields non-null.
 */
package air3.air3manager.databinding;

import air3.air3manager.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityWizardXctrackTerrainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final ImageView terrainWorldMap;

  private ActivityWizardXctrackTerrainBinding(@NonNull LinearLayout rootView,
      @NonNull Button nextButton, @NonNull ImageView terrainWorldMap) {
    this.rootView = rootView;
    this.nextButton = nextButton;
    this.terrainWorldMap = terrainWorldMap;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWizardXctrackTerrainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWizardXctrackTerrainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, which is what bind needs;
    // attaching is done by addView below.
    View root = inflater.inflate(R.layout.activity_wizard_xctrack_terrain, parent, false);
    // A true attachToParent with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWizardXctrackTerrainBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // If next_button is missing, id still holds its id when the block is left, and
    // terrain_world_map is not checked at all.
    missingId: {
      id = R.id.next_button;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.terrain_world_map;
      ImageView terrainWorldMap = ViewBindings.findChildViewById(rootView, id);
      if (terrainWorldMap == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout.
      return new ActivityWizardXctrackTerrainBinding((LinearLayout) rootView, nextButton,
          terrainWorldMap);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
