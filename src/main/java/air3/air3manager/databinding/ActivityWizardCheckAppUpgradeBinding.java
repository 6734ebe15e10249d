/*
 * Binds the app-upgrade check screen of the wizard: two buttons and three text views under a
 * LinearLayout root. inflate builds the layout and hands it to bind. bind resolves the five
 * children by ID and throws as soon as one is absent, so a returned instance has every field set.
 * getRoot exposes the top view so the caller can show the screen.
 */
package air3.air3manager.databinding;

import air3.air3manager.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityWizardCheckAppUpgradeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button checkUpgradeButton;

  @NonNull
  public final TextView internetStatusText;

  @NonNull
  public final TextView noInternetMessage;

  @NonNull
  public final TextView recheckText;

  @NonNull
  public final Button skipButton;

  /**
   * The constructor is private, so instances come only from bind, which has already checked each
   * argument for null.
   */
  private ActivityWizardCheckAppUpgradeBinding(@NonNull LinearLayout rootView,
      @NonNull Button checkUpgradeButton, @NonNull TextView internetStatusText,
      @NonNull TextView noInternetMessage, @NonNull TextView recheckText,
      @NonNull Button skipButton) {
    this.rootView = rootView;
    this.checkUpgradeButton = checkUpgradeButton;
    this.internetStatusText = internetStatusText;
    this.noInternetMessage = noInternetMessage;
    this.recheckText = recheckText;
    this.skipButton = skipButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWizardCheckAppUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWizardCheckAppUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The same layout resource is used on every call. Each inflate produces a fresh view tree and
    // a new binding, and nothing is shared between instances.
    View root = inflater.inflate(R.layout.activity_wizard_check_app_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWizardCheckAppUpgradeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its ID is reported in the exception.
    int id;
    missingId: {
      // Lookups run in the order checkUpgradeButton, internetStatusText, noInternetMessage,
      // recheckText, skipButton. The first one that returns null ends the block, and the later IDs
      // are never checked.
      id = R.id.check_upgrade_button;
      Button checkUpgradeButton = ViewBindings.findChildViewById(rootView, id);
      if (checkUpgradeButton == null) {
        break missingId;
      }

      id = R.id.internet_status_text;
      TextView internetStatusText = ViewBindings.findChildViewById(rootView, id);
      if (internetStatusText == null) {
        break missingId;
      }

      id = R.id.no_internet_message;
      TextView noInternetMessage = ViewBindings.findChildViewById(rootView, id);
      if (noInternetMessage == null) {
        break missingId;
      }

      id = R.id.recheck_text;
      TextView recheckText = ViewBindings.findChildViewById(rootView, id);
      if (recheckText == null) {
        break missingId;
      }

      id = R.id.skip_button;
      Button skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      // The root is cast without a check, so a layout whose top element is not a LinearLayout
      // fails here with ClassCastException, after all five children have been found.
      return new ActivityWizardCheckAppUpgradeBinding((LinearLayout) rootView, checkUpgradeButton,
          internetStatusText, noInternetMessage, recheckText, skipButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
