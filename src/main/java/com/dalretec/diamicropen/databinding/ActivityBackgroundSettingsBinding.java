/*
 * Wraps the activity_background_settings layout, exposing its five buttons and four text views as
 * final typed fields under a ScrollView root. inflate creates the tree, optionally adds it to a
 * parent, and always passes it to bind. bind locates each child by id in a fixed order and builds
 * the binding only when all nine are found. If one is absent, the first missing id is turned into
 * its resource name and reported through a NullPointerException.
 */
package com.dalretec.diamicropen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalretec.diamicropen.R;

import androidx.viewbinding.ViewBindings;


public final class ActivityBackgroundSettingsBinding implements ViewBinding {
  /**
   * The root returned by getRoot. It is typed as ScrollView because bind casts to that type, so
   * the layout's top element must be one.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * All view fields are assigned exactly once, in the constructor, from lookups that bind has
   * already checked for null.
   */
  @NonNull
  public final Button btnAutoStartSettings;

  @NonNull
  public final Button btnCheckPermissions;

  @NonNull
  public final Button btnDisableBatteryOptimization;

  @NonNull
  public final Button btnExactAlarms;

  @NonNull
  public final Button btnRestartService;

  @NonNull
  public final TextView tvBatteryOptimization;

  @NonNull
  public final TextView tvExactAlarmStatus;

  @NonNull
  public final TextView tvNotificationPermission;

  @NonNull
  public final TextView tvServiceStatus;

  /**
   * Private, so every instance has passed bind's presence checks.
   */
  private ActivityBackgroundSettingsBinding(@NonNull ScrollView rootView,
      @NonNull Button btnAutoStartSettings, @NonNull Button btnCheckPermissions,
      @NonNull Button btnDisableBatteryOptimization, @NonNull Button btnExactAlarms,
      @NonNull Button btnRestartService, @NonNull TextView tvBatteryOptimization,
      @NonNull TextView tvExactAlarmStatus, @NonNull TextView tvNotificationPermission,
      @NonNull TextView tvServiceStatus) {
    this.rootView = rootView;
    this.btnAutoStartSettings = btnAutoStartSettings;
    this.btnCheckPermissions = btnCheckPermissions;
    this.btnDisableBatteryOptimization = btnDisableBatteryOptimization;
    this.btnExactAlarms = btnExactAlarms;
    this.btnRestartService = btnRestartService;
    this.tvBatteryOptimization = tvBatteryOptimization;
    this.tvExactAlarmStatus = tvExactAlarmStatus;
    this.tvNotificationPermission = tvNotificationPermission;
    this.tvServiceStatus = tvServiceStatus;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the stored reference, the same view that bind received.
    return rootView;
  }

  @NonNull
  public static ActivityBackgroundSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, the root's declared layout params are dropped by
    // LayoutInflater, so the caller must size the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBackgroundSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent's layout params shape the root
    // without the inflater adding it to the parent.
    View root = inflater.inflate(R.layout.activity_background_settings, parent, false);
    // If attachToParent is true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Validation happens before the binding is returned, so inflate never yields a partly resolved
    // instance.
    return bind(root);
  }

  @NonNull
  public static ActivityBackgroundSettingsBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // Each null lookup breaks out of this labeled block to the error path below, with id left at
    // the id that was not found.
    missingId: {
      // Order matters for error reporting: the first missing id in this sequence is the only one
      // named, even if several are absent.
      id = R.id.btnAutoStartSettings;
      Button btnAutoStartSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnAutoStartSettings == null) {
        break missingId;
      }

      id = R.id.btnCheckPermissions;
      Button btnCheckPermissions = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckPermissions == null) {
        break missingId;
      }

      id = R.id.btnDisableBatteryOptimization;
      Button btnDisableBatteryOptimization = ViewBindings.findChildViewById(rootView, id);
      if (btnDisableBatteryOptimization == null) {
        break missingId;
      }

      id = R.id.btnExactAlarms;
      Button btnExactAlarms = ViewBindings.findChildViewById(rootView, id);
      if (btnExactAlarms == null) {
        break missingId;
      }

      id = R.id.btnRestartService;
      Button btnRestartService = ViewBindings.findChildViewById(rootView, id);
      if (btnRestartService == null) {
        break missingId;
      }

      id = R.id.tvBatteryOptimization;
      TextView tvBatteryOptimization = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryOptimization == null) {
        break missingId;
      }

      id = R.id.tvExactAlarmStatus;
      TextView tvExactAlarmStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvExactAlarmStatus == null) {
        break missingId;
      }

      id = R.id.tvNotificationPermission;
      TextView tvNotificationPermission = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationPermission == null) {
        break missingId;
      }

      id = R.id.tvServiceStatus;
      TextView tvServiceStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceStatus == null) {
        break missingId;
      }

      // Reached only after all nine lookups returned non-null; the root is cast to ScrollView
      // here.
      return new ActivityBackgroundSettingsBinding((ScrollView) rootView, btnAutoStartSettings,
          btnCheckPermissions, btnDisableBatteryOptimization, btnExactAlarms, btnRestartService,
          tvBatteryOptimization, tvExactAlarmStatus, tvNotificationPermission, tvServiceStatus);
    }
    // getResourceName produces the package:type/entry form of the missing id, which makes the
    // failure message identify the resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
