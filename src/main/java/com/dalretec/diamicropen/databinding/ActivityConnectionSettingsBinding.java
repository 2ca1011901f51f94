/*
 * Binds the activity_connection_settings layout under a ScrollView root to nine typed views: three
 * Spinners, three SwitchCompat toggles and three TextViews. inflate builds the tree and optionally
 * attaches it to a parent, then always calls bind. bind resolves each child by id in a fixed order
 * and creates the binding only after every lookup succeeds. The first id that cannot be found is
 * reported by resource name through a NullPointerException.
 */
package com.dalretec.diamicropen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.dalretec.diamicropen.R;

import androidx.viewbinding.ViewBindings;


public final class ActivityConnectionSettingsBinding implements ViewBinding {
  /**
   * Held as ScrollView because bind casts the given root to that type before construction.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Every public field is final and set once from a lookup that bind has already confirmed
   * non-null.
   */
  @NonNull
  public final Spinner spinnerErrorModeInterval;

  @NonNull
  public final Spinner spinnerNoInternetInterval;

  @NonNull
  public final Spinner spinnerOldDataInterval;

  @NonNull
  public final SwitchCompat switchErrorModeControl;

  @NonNull
  public final SwitchCompat switchNoInternetControl;

  @NonNull
  public final SwitchCompat switchOldDataControl;

  @NonNull
  public final TextView tvErrorModeIntervalLabel;

  @NonNull
  public final TextView tvNoInternetIntervalLabel;

  @NonNull
  public final TextView tvOldDataIntervalLabel;

  /**
   * Private, so each instance reflects a root view in which all nine children were located.
   */
  private ActivityConnectionSettingsBinding(@NonNull ScrollView rootView,
      @NonNull Spinner spinnerErrorModeInterval, @NonNull Spinner spinnerNoInternetInterval,
      @NonNull Spinner spinnerOldDataInterval, @NonNull SwitchCompat switchErrorModeControl,
      @NonNull SwitchCompat switchNoInternetControl, @NonNull SwitchCompat switchOldDataControl,
      @NonNull TextView tvErrorModeIntervalLabel, @NonNull TextView tvNoInternetIntervalLabel,
      @NonNull TextView tvOldDataIntervalLabel) {
    this.rootView = rootView;
    this.spinnerErrorModeInterval = spinnerErrorModeInterval;
    this.spinnerNoInternetInterval = spinnerNoInternetInterval;
    this.spinnerOldDataInterval = spinnerOldDataInterval;
    this.switchErrorModeControl = switchErrorModeControl;
    this.switchNoInternetControl = switchNoInternetControl;
    this.switchOldDataControl = switchOldDataControl;
    this.tvErrorModeIntervalLabel = tvErrorModeIntervalLabel;
    this.tvNoInternetIntervalLabel = tvNoInternetIntervalLabel;
    this.tvOldDataIntervalLabel = tvOldDataIntervalLabel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the reference stored at construction, the same view passed to bind.
    return rootView;
  }

  @NonNull
  public static ActivityConnectionSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation without a parent; LayoutInflater then has no parent to generate layout
    // params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectionSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root itself, while a given parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.activity_connection_settings, parent, false);
    // addView is called directly on parent, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // The new tree is checked immediately, so a layout missing one of these ids fails here instead
    // of on later use.
    return bind(root);
  }

  @NonNull
  public static ActivityConnectionSettingsBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // Any failed lookup breaks out to the error path with id holding the unresolved id; success
    // returns from inside the block.
    missingId: {
      // The order here fixes which id is reported: with both spinnerOldDataInterval and
      // tvOldDataIntervalLabel absent, only the spinner is named.
      id = R.id.spinnerErrorModeInterval;
      Spinner spinnerErrorModeInterval = ViewBindings.findChildViewById(rootView, id);
      if (spinnerErrorModeInterval == null) {
        break missingId;
      }

      id = R.id.spinnerNoInternetInterval;
      Spinner spinnerNoInternetInterval = ViewBindings.findChildViewById(rootView, id);
      if (spinnerNoInternetInterval == null) {
        break missingId;
      }

      id = R.id.spinnerOldDataInterval;
      Spinner spinnerOldDataInterval = ViewBindings.findChildViewById(rootView, id);
      if (spinnerOldDataInterval == null) {
        break missingId;
      }

      id = R.id.switchErrorModeControl;
      SwitchCompat switchErrorModeControl = ViewBindings.findChildViewById(rootView, id);
      if (switchErrorModeControl == null) {
        break missingId;
      }

      id = R.id.switchNoInternetControl;
      SwitchCompat switchNoInternetControl = ViewBindings.findChildViewById(rootView, id);
      if (switchNoInternetControl == null) {
        break missingId;
      }

      id = R.id.switchOldDataControl;
      SwitchCompat switchOldDataControl = ViewBindings.findChildViewById(rootView, id);
      if (switchOldDataControl == null) {
        break missingId;
      }

      id = R.id.tvErrorModeIntervalLabel;
      TextView tvErrorModeIntervalLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorModeIntervalLabel == null) {
        break missingId;
      }

      id = R.id.tvNoInternetIntervalLabel;
      TextView tvNoInternetIntervalLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvNoInternetIntervalLabel == null) {
        break missingId;
      }

      id = R.id.tvOldDataIntervalLabel;
      TextView tvOldDataIntervalLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvOldDataIntervalLabel == null) {
        break missingId;
      }

      // Reached only when all nine views were found; the cast requires the root to be a
      // ScrollView.
      return new ActivityConnectionSettingsBinding((ScrollView) rootView,
          spinnerErrorModeInterval, spinnerNoInternetInterval, spinnerOldDataInterval,
          switchErrorModeControl, switchNoInternetControl, switchOldDataControl,
          tvErrorModeIntervalLabel, tvNoInternetIntervalLabel, tvOldDataIntervalLabel);
    }
    // getResourceName yields package:type/entry, giving the failure message a readable resource
    // name rather than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
