/*
 * Binds the app_widget layout: a RelativeLayout root and one ImageView. bind searches only for the
 * image by id. The widgetLayout field is the root itself, so widgetLayout and getRoot return the
 * same object.
 */
package air3.air3manager.databinding;

import air3.air3manager.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AppWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found by id below the root; its absence makes bind throw.
   */
  @NonNull
  public final ImageView imageWidgetXCTrack;

  @NonNull
  public final RelativeLayout widgetLayout;

  private AppWidgetBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageWidgetXCTrack, @NonNull RelativeLayout widgetLayout) {
    this.rootView = rootView;
    this.imageWidgetXCTrack = imageWidgetXCTrack;
    this.widgetLayout = widgetLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the result is the layout's root rather than the parent.
    View root = inflater.inflate(R.layout.app_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppWidgetBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // This is the only id lookup, so an error message from this class always names
      // imageWidget_XCTrack.
      id = R.id.imageWidget_XCTrack;
      ImageView imageWidgetXCTrack = ViewBindings.findChildViewById(rootView, id);
      if (imageWidgetXCTrack == null) {
        break missingId;
      }

      // The root is taken directly instead of looked up by id, because findChildViewById only
      // searches views below the root. This cast throws ClassCastException if the root is not a
      // RelativeLayout.
      RelativeLayout widgetLayout = (RelativeLayout) rootView;

      return new AppWidgetBinding((RelativeLayout) rootView, imageWidgetXCTrack, widgetLayout);
    }
    // Reached only when the image lookup failed, so id is R.id.imageWidget_XCTrack.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
