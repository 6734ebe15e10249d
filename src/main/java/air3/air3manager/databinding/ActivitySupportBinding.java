/*
 * Binds the support screen: a ScrollView root with a constraint Barrier and six required
 * TextViews. inflate builds the tree and delegates to bind. bind resolves the seven children in
 * order and returns an instance only when all are found; otherwise it throws with the first absent
 * view's resource name. getRoot returns the root for the caller to install.
 */
package air3.air3manager.databinding;

import air3.air3manager.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivitySupportBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The Barrier is required like the text views, so removing it from the layout makes bind fail.
   */
  @NonNull
  public final Barrier columnBottomBarrier;

  @NonNull
  public final TextView contactMessage;

  @NonNull
  public final TextView deviceInfoTextView;

  @NonNull
  public final TextView deviceInfoTitle;

  @NonNull
  public final TextView imeiInstruction;

  @NonNull
  public final TextView imeiTextView;

  @NonNull
  public final TextView supportMessage;

  /**
   * Argument order mirrors the lookup order in bind. Six arguments share the TextView type, so a
   * swap would compile and bind the wrong text.
   */
  private ActivitySupportBinding(@NonNull ScrollView rootView,
      @NonNull Barrier columnBottomBarrier, @NonNull TextView contactMessage,
      @NonNull TextView deviceInfoTextView, @NonNull TextView deviceInfoTitle,
      @NonNull TextView imeiInstruction, @NonNull TextView imeiTextView,
      @NonNull TextView supportMessage) {
    this.rootView = rootView;
    this.columnBottomBarrier = columnBottomBarrier;
    this.contactMessage = contactMessage;
    this.deviceInfoTextView = deviceInfoTextView;
    this.deviceInfoTitle = deviceInfoTitle;
    this.imeiInstruction = imeiInstruction;
    this.imeiTextView = imeiTextView;
    this.supportMessage = supportMessage;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySupportBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the new root detached, with no parent for layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_support, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySupportBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.column_bottom_barrier;
      Barrier columnBottomBarrier = ViewBindings.findChildViewById(rootView, id);
      if (columnBottomBarrier == null) {
        break missingId;
      }

      id = R.id.contact_message;
      TextView contactMessage = ViewBindings.findChildViewById(rootView, id);
      if (contactMessage == null) {
        break missingId;
      }

      // IDs here mix naming styles: this one and imeiTextView use camel case while the others use
      // underscores, and each must match the layout exactly.
      id = R.id.deviceInfoTextView;
      TextView deviceInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (deviceInfoTextView == null) {
        break missingId;
      }

      id = R.id.device_info_title;
      TextView deviceInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (deviceInfoTitle == null) {
        break missingId;
      }

      id = R.id.imei_instruction;
      TextView imeiInstruction = ViewBindings.findChildViewById(rootView, id);
      if (imeiInstruction == null) {
        break missingId;
      }

      id = R.id.imeiTextView;
      TextView imeiTextView = ViewBindings.findChildViewById(rootView, id);
      if (imeiTextView == null) {
        break missingId;
      }

      id = R.id.support_message;
      TextView supportMessage = ViewBindings.findChildViewById(rootView, id);
      if (supportMessage == null) {
        break missingId;
      }

      // The root cast runs only after all seven lookups succeed.
      return new ActivitySupportBinding((ScrollView) rootView, columnBottomBarrier, contactMessage,
          deviceInfoTextView, deviceInfoTitle, imeiInstruction, imeiTextView, supportMessage);
    }
    // id still holds the ID whose lookup returned null, so if only support_message is absent, the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
