/*
 * Inflates the notification-settings layout and holds typed references to its twelve child views
 * and its ScrollView root. Callers use one of the inflate methods, or call bind on a view they
 * already inflated. Both paths end in bind, which finds every child by id before the constructor
 * runs. A binding object therefore exists only when every field is filled, and the fields never
 * change afterward.
 */
package com.dalretec.diamicropen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import com.dalretec.diamicropen.R;
import com.google.android.material.slider.Slider;

public final class ActivityNotificationsSettingsBinding {
  /**
   * Kept private and exposed through getRoot and getRootScrollView, so callers cannot swap the
   * root the children were found under.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout batteryThresholdContainer;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final LinearLayout insulinThresholdContainer;

  @NonNull
  public final Slider sliderBattery;

  @NonNull
  public final Slider sliderInsulin;

  @NonNull
  public final SwitchCompat switchBattery;

  @NonNull
  public final SwitchCompat switchCartridge;

  @NonNull
  public final SwitchCompat switchInjection;

  @NonNull
  public final SwitchCompat switchInsulin;

  @NonNull
  public final SwitchCompat switchVibration;

  @NonNull
  public final TextView tvBatteryValue;

  @NonNull
  public final TextView tvInsulinValue;

  /**
   * Private so that bind is the only way to build an instance, which guarantees every argument has
   * already passed the null check.
   */
  private ActivityNotificationsSettingsBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout batteryThresholdContainer, @NonNull Button btnSave,
      @NonNull LinearLayout insulinThresholdContainer, @NonNull Slider sliderBattery,
      @NonNull Slider sliderInsulin, @NonNull SwitchCompat switchBattery,
      @NonNull SwitchCompat switchCartridge, @NonNull SwitchCompat switchInjection,
      @NonNull SwitchCompat switchInsulin, @NonNull SwitchCompat switchVibration,
      @NonNull TextView tvBatteryValue, @NonNull TextView tvInsulinValue) {
    this.rootView = rootView;
    this.batteryThresholdContainer = batteryThresholdContainer;
    this.btnSave = btnSave;
    this.insulinThresholdContainer = insulinThresholdContainer;
    this.sliderBattery = sliderBattery;
    this.sliderInsulin = sliderInsulin;
    this.switchBattery = switchBattery;
    this.switchCartridge = switchCartridge;
    this.switchInjection = switchInjection;
    this.switchInsulin = switchInsulin;
    this.switchVibration = switchVibration;
    this.tvBatteryValue = tvBatteryValue;
    this.tvInsulinValue = tvInsulinValue;
  }

  /**
   * Returns the same object as getRootScrollView, typed as a plain View for callers that only need
   * to attach or show it.
   */
  @NonNull
  public View getRoot() {
    return getRootScrollView();
  }

  @NonNull
  public ScrollView getRootScrollView() {
    return rootView;
  }

  /**
   * With no parent and no attach, the layout's root keeps no LayoutParams from a parent until
   * something adds it to one.
   */
  @NonNull
  public static ActivityNotificationsSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root and not the
    // parent; the parent, when given, still supplies LayoutParams for the root.
    View root = inflater.inflate(R.layout.activity_notifications_settings, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationsSettingsBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one aborts binding.
    int id;
    // Leaving this labeled block by break skips the return and lands on the error path, with id
    // still holding the one that failed.
    missingId: {
      id = R.id.batteryThresholdContainer;
      // The result is cast to the declared local type, so a view of a different class under this
      // id fails with ClassCastException, not with the missing-view message.
      LinearLayout batteryThresholdContainer = ViewBindings.findChildViewById(rootView, id);
      if (batteryThresholdContainer == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.insulinThresholdContainer;
      LinearLayout insulinThresholdContainer = ViewBindings.findChildViewById(rootView, id);
      if (insulinThresholdContainer == null) {
        break missingId;
      }

      id = R.id.sliderBattery;
      Slider sliderBattery = ViewBindings.findChildViewById(rootView, id);
      if (sliderBattery == null) {
        break missingId;
      }

      id = R.id.sliderInsulin;
      Slider sliderInsulin = ViewBindings.findChildViewById(rootView, id);
      if (sliderInsulin == null) {
        break missingId;
      }

      id = R.id.switchBattery;
      SwitchCompat switchBattery = ViewBindings.findChildViewById(rootView, id);
      if (switchBattery == null) {
        break missingId;
      }

      id = R.id.switchCartridge;
      SwitchCompat switchCartridge = ViewBindings.findChildViewById(rootView, id);
      if (switchCartridge == null) {
        break missingId;
      }

      id = R.id.switchInjection;
      SwitchCompat switchInjection = ViewBindings.findChildViewById(rootView, id);
      if (switchInjection == null) {
        break missingId;
      }

      id = R.id.switchInsulin;
      SwitchCompat switchInsulin = ViewBindings.findChildViewById(rootView, id);
      if (switchInsulin == null) {
        break missingId;
      }

      id = R.id.switchVibration;
      SwitchCompat switchVibration = ViewBindings.findChildViewById(rootView, id);
      if (switchVibration == null) {
        break missingId;
      }

      id = R.id.tvBatteryValue;
      TextView tvBatteryValue = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryValue == null) {
        break missingId;
      }

      id = R.id.tvInsulinValue;
      TextView tvInsulinValue = ViewBindings.findChildViewById(rootView, id);
      if (tvInsulinValue == null) {
        break missingId;
      }

      // The root is cast only after all twelve children are found; a root that is not a ScrollView
      // throws ClassCastException here.
      return new ActivityNotificationsSettingsBinding((ScrollView) rootView,
          batteryThresholdContainer, btnSave, insulinThresholdContainer, sliderBattery,
          sliderInsulin, switchBattery, switchCartridge, switchInjection, switchInsulin,
          switchVibration, tvBatteryValue, tvInsulinValue);
    }
    // Lookups run in alphabetical order of id name, so when several views are absent the message
    // names the first of them. For example, if only btnSave is missing, the message ends with its
    // resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
