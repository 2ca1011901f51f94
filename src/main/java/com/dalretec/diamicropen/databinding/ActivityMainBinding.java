/*
 * Holds typed references to the views of the activity_main layout so that callers reach them as
 * fields instead of looking each one up by id. inflate builds the hierarchy from
 * R.layout.activity_main, optionally adds it to a parent, and hands the root to bind. bind
 * resolves all 64 child views by id and only then calls the private constructor, which copies them
 * into final fields. A missing id aborts binding with a NullPointerException that names that id,
 * so a returned binding never has a null view field. The binding keeps no other state and does
 * nothing after construction beyond exposing its root.
 */
package com.dalretec.diamicropen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalretec.diamicropen.R;
import com.dalretec.diamicropen.ui.CircularProgressView;
import com.dalretec.diamicropen.ui.InjectionTimelineView;
import com.dalretec.diamicropen.ui.SparklineView;

import androidx.viewbinding.ViewBindings;


/**
 * An instance cannot change after construction: every field is final and is set only by the
 * private constructor. An instance can therefore only come from bind, or from inflate, which
 * delegates to bind.
 */
public final class ActivityMainBinding {
  /**
   * Root of the bound hierarchy, returned by getRoot. bind casts the root it is given to
   * FrameLayout, so the layout's top-level element must be a FrameLayout or a subclass.
   */
  private final FrameLayout rootView;

  /**
   * Each public field from here to tvUnreadBadge is checked non-null in bind before the
   * constructor runs, so callers may dereference any of them without a null check. Each field type
   * must be the class declared for that id in the layout, or a supertype of it.
   */
  public final Button btnAcknowledgeErrorMode;

  public final Button btnAcknowledgeOldData;

  public final Button btnEnableActiveInsulin;

  public final Button btnEnableGlucoseImpact;

  /**
   * ImageButton rather than Button. bind assigns the looked-up view to this type, so changing the
   * widget class in the layout for btnNotifications or btnSettings also means changing the field
   * type.
   */
  public final ImageButton btnNotifications;

  public final Button btnRenewLicense;

  public final ImageButton btnSettings;

  public final FrameLayout cardActiveInsulin;

  public final FrameLayout cardActiveInsulinInfo;

  public final FrameLayout cardGlucoseImpactInfo;

  public final FrameLayout cardInjectionHistory;

  /**
   * Custom view from the app's ui package. bind only accepts it if the layout declares that class
   * or a subclass for circularBattery; otherwise the assignment in bind fails with
   * ClassCastException.
   */
  public final CircularProgressView circularBattery;

  public final LinearLayout doseColumn;

  public final FrameLayout errorModeContainer;

  public final LinearLayout gdiaContainer;

  public final LinearLayout gdiaContent;

  public final LinearLayout gdiaHeader;

  public final FrameLayout gdiaMiniChart;

  public final LinearLayout glucoseColumn;

  /**
   * Declared as plain View, so any widget class in the layout for glucoseDivider binds without a
   * cast failure, but callers get only View methods.
   */
  public final View glucoseDivider;

  public final ImageView ivErrorModeIcon;

  public final ImageView ivGdiaArrow;

  public final ImageView ivGlucoseDirectionCompact;

  public final ImageView ivOldDataIcon;

  public final FrameLayout licenseWarningContainer;

  public final FrameLayout oldDataContainer;

  public final ProgressBar progressActiveInsulin;

  public final ProgressBar progressArchive;

  public final ProgressBar progressBar;

  /**
   * This is the androidx RecyclerView, not a framework class, so the layout must use that element
   * for this id.
   */
  public final RecyclerView rvInjectionHistory;

  public final LinearLayout snoozeIndicator;

  public final SparklineView sparkGlucose;

  /**
   * Typed as InjectionTimelineView, while its sibling sparkGlucose is a SparklineView. Each id
   * must map to its own class in the layout, or bind throws ClassCastException.
   */
  public final InjectionTimelineView sparkInjection;

  public final TextView tvActiveInsulin;

  public final TextView tvActiveInsulinTime;

  public final TextView tvArchiveStatus;

  public final TextView tvBattery;

  public final TextView tvErrorModeSubtitle;

  public final TextView tvErrorModeTime;

  public final TextView tvErrorModeTitle;

  public final TextView tvGdiaCurrentGlucose;

  public final TextView tvGdiaDose;

  public final TextView tvGdiaHeaderTitle;

  public final TextView tvGdiaStartGlucose;

  public final TextView tvGdiaTime;

  public final TextView tvGdiaTimeAgo;

  public final TextView tvGdiaTrend;

  public final TextView tvGlucoseDeltaCompact;

  public final TextView tvGlucoseValueCompact;

  public final TextView tvInjectionTime;

  public final TextView tvInjectionsToday;

  public final TextView tvInsulinRemaining;

  public final TextView tvInsulinType;

  public final TextView tvLastDose;

  public final TextView tvLastUpdateTime;

  public final TextView tvLicenseWarningSubtitle;

  public final TextView tvLicenseWarningTitle;

  public final TextView tvOldDataSubtitle;

  public final TextView tvOldDataTime;

  public final TextView tvOldDataTitle;

  public final TextView tvPenSubtitle;

  public final TextView tvSnoozeTime;

  public final TextView tvTotalToday;

  /**
   * Last field in the sequence. Fields are declared, assigned and looked up in one alphabetical
   * order, which is also the order of the constructor parameters and of the call in bind.
   */
  public final TextView tvUnreadBadge;

  /**
   * Parameters are positional and 31 of them are TextView. Swapping two same-typed arguments at
   * the call in bind would still compile, yet it would wire each field to the other's view, so
   * keep the parameter list and that call in the same order.
   */
  private ActivityMainBinding(FrameLayout rootView,
      Button btnAcknowledgeErrorMode, Button btnAcknowledgeOldData,
      Button btnEnableActiveInsulin, Button btnEnableGlucoseImpact,
      ImageButton btnNotifications, Button btnRenewLicense,
      ImageButton btnSettings, FrameLayout cardActiveInsulin,
      FrameLayout cardActiveInsulinInfo, FrameLayout cardGlucoseImpactInfo,
      FrameLayout cardInjectionHistory, CircularProgressView circularBattery,
      LinearLayout doseColumn, FrameLayout errorModeContainer,
      LinearLayout gdiaContainer, LinearLayout gdiaContent,
      LinearLayout gdiaHeader, FrameLayout gdiaMiniChart,
      LinearLayout glucoseColumn, View glucoseDivider,
      ImageView ivErrorModeIcon, ImageView ivGdiaArrow,
      ImageView ivGlucoseDirectionCompact,
      ImageView ivOldDataIcon, FrameLayout licenseWarningContainer,
      FrameLayout oldDataContainer, ProgressBar progressActiveInsulin,
      ProgressBar progressArchive, ProgressBar progressBar,
      RecyclerView rvInjectionHistory, LinearLayout snoozeIndicator,
      SparklineView sparkGlucose, InjectionTimelineView sparkInjection,
      TextView tvActiveInsulin, TextView tvActiveInsulinTime,
      TextView tvArchiveStatus, TextView tvBattery,
      TextView tvErrorModeSubtitle, TextView tvErrorModeTime,
      TextView tvErrorModeTitle, TextView tvGdiaCurrentGlucose,
      TextView tvGdiaDose, TextView tvGdiaHeaderTitle,
      TextView tvGdiaStartGlucose, TextView tvGdiaTime,
      TextView tvGdiaTimeAgo, TextView tvGdiaTrend,
      TextView tvGlucoseDeltaCompact, TextView tvGlucoseValueCompact,
      TextView tvInjectionTime, TextView tvInjectionsToday,
      TextView tvInsulinRemaining, TextView tvInsulinType,
      TextView tvLastDose, TextView tvLastUpdateTime,
      TextView tvLicenseWarningSubtitle, TextView tvLicenseWarningTitle,
      TextView tvOldDataSubtitle, TextView tvOldDataTime,
      TextView tvOldDataTitle, TextView tvPenSubtitle,
      TextView tvSnoozeTime, TextView tvTotalToday,
      TextView tvUnreadBadge) {
    // There is no null check here. bind's lookups guarantee that the 64 view arguments are
    // non-null, while rootView is stored exactly as passed.
    this.rootView = rootView;
    this.btnAcknowledgeErrorMode = btnAcknowledgeErrorMode;
    this.btnAcknowledgeOldData = btnAcknowledgeOldData;
    this.btnEnableActiveInsulin = btnEnableActiveInsulin;
    this.btnEnableGlucoseImpact = btnEnableGlucoseImpact;
    this.btnNotifications = btnNotifications;
    this.btnRenewLicense = btnRenewLicense;
    this.btnSettings = btnSettings;
    this.cardActiveInsulin = cardActiveInsulin;
    this.cardActiveInsulinInfo = cardActiveInsulinInfo;
    this.cardGlucoseImpactInfo = cardGlucoseImpactInfo;
    this.cardInjectionHistory = cardInjectionHistory;
    this.circularBattery = circularBattery;
    this.doseColumn = doseColumn;
    this.errorModeContainer = errorModeContainer;
    this.gdiaContainer = gdiaContainer;
    this.gdiaContent = gdiaContent;
    this.gdiaHeader = gdiaHeader;
    this.gdiaMiniChart = gdiaMiniChart;
    this.glucoseColumn = glucoseColumn;
    this.glucoseDivider = glucoseDivider;
    this.ivErrorModeIcon = ivErrorModeIcon;
    this.ivGdiaArrow = ivGdiaArrow;
    this.ivGlucoseDirectionCompact = ivGlucoseDirectionCompact;
    this.ivOldDataIcon = ivOldDataIcon;
    this.licenseWarningContainer = licenseWarningContainer;
    this.oldDataContainer = oldDataContainer;
    this.progressActiveInsulin = progressActiveInsulin;
    this.progressArchive = progressArchive;
    this.progressBar = progressBar;
    this.rvInjectionHistory = rvInjectionHistory;
    this.snoozeIndicator = snoozeIndicator;
    this.sparkGlucose = sparkGlucose;
    this.sparkInjection = sparkInjection;
    this.tvActiveInsulin = tvActiveInsulin;
    this.tvActiveInsulinTime = tvActiveInsulinTime;
    this.tvArchiveStatus = tvArchiveStatus;
    this.tvBattery = tvBattery;
    this.tvErrorModeSubtitle = tvErrorModeSubtitle;
    this.tvErrorModeTime = tvErrorModeTime;
    this.tvErrorModeTitle = tvErrorModeTitle;
    this.tvGdiaCurrentGlucose = tvGdiaCurrentGlucose;
    this.tvGdiaDose = tvGdiaDose;
    this.tvGdiaHeaderTitle = tvGdiaHeaderTitle;
    this.tvGdiaStartGlucose = tvGdiaStartGlucose;
    this.tvGdiaTime = tvGdiaTime;
    this.tvGdiaTimeAgo = tvGdiaTimeAgo;
    this.tvGdiaTrend = tvGdiaTrend;
    this.tvGlucoseDeltaCompact = tvGlucoseDeltaCompact;
    this.tvGlucoseValueCompact = tvGlucoseValueCompact;
    this.tvInjectionTime = tvInjectionTime;
    this.tvInjectionsToday = tvInjectionsToday;
    this.tvInsulinRemaining = tvInsulinRemaining;
    this.tvInsulinType = tvInsulinType;
    this.tvLastDose = tvLastDose;
    this.tvLastUpdateTime = tvLastUpdateTime;
    this.tvLicenseWarningSubtitle = tvLicenseWarningSubtitle;
    this.tvLicenseWarningTitle = tvLicenseWarningTitle;
    this.tvOldDataSubtitle = tvOldDataSubtitle;
    this.tvOldDataTime = tvOldDataTime;
    this.tvOldDataTitle = tvOldDataTitle;
    this.tvPenSubtitle = tvPenSubtitle;
    this.tvSnoozeTime = tvSnoozeTime;
    this.tvTotalToday = tvTotalToday;
    this.tvUnreadBadge = tvUnreadBadge;
  }

  /**
   * Returns the same FrameLayout that bind received, typed as FrameLayout so callers can attach or
   * modify it without a cast.
   */
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent. The root is neither attached nor given layout params from a
   * parent, so the caller is responsible for placing it in a window or container.
   */
  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, because parent.addView is
   * called on it directly. With a null parent and attachToParent false, the call behaves like the
   * one-argument form.
   */
  public static ActivityMainBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachToRoot and attaches by hand below, so the inflater returns the
    // layout's own root rather than the parent. A non-null parent still supplies layout params for
    // that root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // The root is attached before binding, so if bind throws for a missing id, the inflated views
    // are already inside parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs on the fresh root; any exception from bind propagates to the caller unchanged.
    return bind(root);
  }

  /**
   * Works on any view whose descendants carry all 64 ids, not only one built by inflate, but the
   * root itself must be a FrameLayout. Lookups stop at the first missing id, and the result is
   * either a fully populated binding or an exception, never a partial one.
   */
  public static ActivityMainBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block.
    int id;
    // A labelled block is used rather than a loop because each lookup needs its own static type.
    // Breaking out skips the constructor call and falls through to the error path after the block.
    missingId: {
      // Assigning id before each lookup is what lets the error path report the right view: after a
      // break, id holds exactly the id whose lookup returned null.
      id = R.id.btnAcknowledgeErrorMode;
      // findChildViewById is generic in its return type, so the type here is inferred from the
      // variable. A view found with this id but of another class throws ClassCastException at this
      // assignment instead of being reported as missing.
      Button btnAcknowledgeErrorMode = ViewBindings.findChildViewById(rootView, id);
      if (btnAcknowledgeErrorMode == null) {
        break missingId;
      }

      id = R.id.btnAcknowledgeOldData;
      Button btnAcknowledgeOldData = ViewBindings.findChildViewById(rootView, id);
      if (btnAcknowledgeOldData == null) {
        break missingId;
      }

      id = R.id.btnEnableActiveInsulin;
      Button btnEnableActiveInsulin = ViewBindings.findChildViewById(rootView, id);
      if (btnEnableActiveInsulin == null) {
        break missingId;
      }

      id = R.id.btnEnableGlucoseImpact;
      Button btnEnableGlucoseImpact = ViewBindings.findChildViewById(rootView, id);
      if (btnEnableGlucoseImpact == null) {
        break missingId;
      }

      id = R.id.btnNotifications;
      ImageButton btnNotifications = ViewBindings.findChildViewById(rootView, id);
      if (btnNotifications == null) {
        break missingId;
      }

      id = R.id.btnRenewLicense;
      Button btnRenewLicense = ViewBindings.findChildViewById(rootView, id);
      if (btnRenewLicense == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      ImageButton btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.cardActiveInsulin;
      FrameLayout cardActiveInsulin = ViewBindings.findChildViewById(rootView, id);
      if (cardActiveInsulin == null) {
        break missingId;
      }

      id = R.id.cardActiveInsulinInfo;
      FrameLayout cardActiveInsulinInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardActiveInsulinInfo == null) {
        break missingId;
      }

      id = R.id.cardGlucoseImpactInfo;
      FrameLayout cardGlucoseImpactInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardGlucoseImpactInfo == null) {
        break missingId;
      }

      id = R.id.cardInjectionHistory;
      FrameLayout cardInjectionHistory = ViewBindings.findChildViewById(rootView, id);
      if (cardInjectionHistory == null) {
        break missingId;
      }

      id = R.id.circularBattery;
      CircularProgressView circularBattery = ViewBindings.findChildViewById(rootView, id);
      if (circularBattery == null) {
        break missingId;
      }

      id = R.id.doseColumn;
      LinearLayout doseColumn = ViewBindings.findChildViewById(rootView, id);
      if (doseColumn == null) {
        break missingId;
      }

      id = R.id.errorModeContainer;
      FrameLayout errorModeContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorModeContainer == null) {
        break missingId;
      }

      id = R.id.gdiaContainer;
      LinearLayout gdiaContainer = ViewBindings.findChildViewById(rootView, id);
      if (gdiaContainer == null) {
        break missingId;
      }

      id = R.id.gdiaContent;
      LinearLayout gdiaContent = ViewBindings.findChildViewById(rootView, id);
      if (gdiaContent == null) {
        break missingId;
      }

      id = R.id.gdiaHeader;
      LinearLayout gdiaHeader = ViewBindings.findChildViewById(rootView, id);
      if (gdiaHeader == null) {
        break missingId;
      }

      id = R.id.gdiaMiniChart;
      FrameLayout gdiaMiniChart = ViewBindings.findChildViewById(rootView, id);
      if (gdiaMiniChart == null) {
        break missingId;
      }

      id = R.id.glucoseColumn;
      LinearLayout glucoseColumn = ViewBindings.findChildViewById(rootView, id);
      if (glucoseColumn == null) {
        break missingId;
      }

      // This is the only lookup typed as plain View, so any widget class under this id passes and
      // the null check is its only requirement.
      id = R.id.glucoseDivider;
      View glucoseDivider = ViewBindings.findChildViewById(rootView, id);
      if (glucoseDivider == null) {
        break missingId;
      }

      id = R.id.ivErrorModeIcon;
      ImageView ivErrorModeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivErrorModeIcon == null) {
        break missingId;
      }

      id = R.id.ivGdiaArrow;
      ImageView ivGdiaArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivGdiaArrow == null) {
        break missingId;
      }

      id = R.id.ivGlucoseDirectionCompact;
      ImageView ivGlucoseDirectionCompact = ViewBindings.findChildViewById(rootView, id);
      if (ivGlucoseDirectionCompact == null) {
        break missingId;
      }

      id = R.id.ivOldDataIcon;
      ImageView ivOldDataIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivOldDataIcon == null) {
        break missingId;
      }

      id = R.id.licenseWarningContainer;
      FrameLayout licenseWarningContainer = ViewBindings.findChildViewById(rootView, id);
      if (licenseWarningContainer == null) {
        break missingId;
      }

      id = R.id.oldDataContainer;
      FrameLayout oldDataContainer = ViewBindings.findChildViewById(rootView, id);
      if (oldDataContainer == null) {
        break missingId;
      }

      id = R.id.progressActiveInsulin;
      ProgressBar progressActiveInsulin = ViewBindings.findChildViewById(rootView, id);
      if (progressActiveInsulin == null) {
        break missingId;
      }

      id = R.id.progressArchive;
      ProgressBar progressArchive = ViewBindings.findChildViewById(rootView, id);
      if (progressArchive == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // This class sets nothing on the RecyclerView it finds; any adapter or layout manager has to
      // be attached by the code using the binding.
      id = R.id.rvInjectionHistory;
      RecyclerView rvInjectionHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvInjectionHistory == null) {
        break missingId;
      }

      id = R.id.snoozeIndicator;
      LinearLayout snoozeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (snoozeIndicator == null) {
        break missingId;
      }

      id = R.id.sparkGlucose;
      SparklineView sparkGlucose = ViewBindings.findChildViewById(rootView, id);
      if (sparkGlucose == null) {
        break missingId;
      }

      id = R.id.sparkInjection;
      InjectionTimelineView sparkInjection = ViewBindings.findChildViewById(rootView, id);
      if (sparkInjection == null) {
        break missingId;
      }

      id = R.id.tvActiveInsulin;
      TextView tvActiveInsulin = ViewBindings.findChildViewById(rootView, id);
      if (tvActiveInsulin == null) {
        break missingId;
      }

      id = R.id.tvActiveInsulinTime;
      TextView tvActiveInsulinTime = ViewBindings.findChildViewById(rootView, id);
      if (tvActiveInsulinTime == null) {
        break missingId;
      }

      id = R.id.tvArchiveStatus;
      TextView tvArchiveStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvArchiveStatus == null) {
        break missingId;
      }

      // Example of the order: if tvBattery and tvUnreadBadge were both absent, this check breaks
      // first and id stays R.id.tvBattery. The message then names only tvBattery, and
      // tvUnreadBadge is reported only once tvBattery is present.
      id = R.id.tvBattery;
      TextView tvBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvBattery == null) {
        break missingId;
      }

      id = R.id.tvErrorModeSubtitle;
      TextView tvErrorModeSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorModeSubtitle == null) {
        break missingId;
      }

      id = R.id.tvErrorModeTime;
      TextView tvErrorModeTime = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorModeTime == null) {
        break missingId;
      }

      id = R.id.tvErrorModeTitle;
      TextView tvErrorModeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorModeTitle == null) {
        break missingId;
      }

      id = R.id.tvGdiaCurrentGlucose;
      TextView tvGdiaCurrentGlucose = ViewBindings.findChildViewById(rootView, id);
      if (tvGdiaCurrentGlucose == null) {
        break missingId;
      }

      id = R.id.tvGdiaDose;
      TextView tvGdiaDose = ViewBindings.findChildViewById(rootView, id);
      if (tvGdiaDose == null) {
        break missingId;
      }

      id = R.id.tvGdiaHeaderTitle;
      TextView tvGdiaHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGdiaHeaderTitle == null) {
        break missingId;
      }

      id = R.id.tvGdiaStartGlucose;
      TextView tvGdiaStartGlucose = ViewBindings.findChildViewById(rootView, id);
      if (tvGdiaStartGlucose == null) {
        break missingId;
      }

      id = R.id.tvGdiaTime;
      TextView tvGdiaTime = ViewBindings.findChildViewById(rootView, id);
      if (tvGdiaTime == null) {
        break missingId;
      }

      id = R.id.tvGdiaTimeAgo;
      TextView tvGdiaTimeAgo = ViewBindings.findChildViewById(rootView, id);
      if (tvGdiaTimeAgo == null) {
        break missingId;
      }

      id = R.id.tvGdiaTrend;
      TextView tvGdiaTrend = ViewBindings.findChildViewById(rootView, id);
      if (tvGdiaTrend == null) {
        break missingId;
      }

      id = R.id.tvGlucoseDeltaCompact;
      TextView tvGlucoseDeltaCompact = ViewBindings.findChildViewById(rootView, id);
      if (tvGlucoseDeltaCompact == null) {
        break missingId;
      }

      id = R.id.tvGlucoseValueCompact;
      TextView tvGlucoseValueCompact = ViewBindings.findChildViewById(rootView, id);
      if (tvGlucoseValueCompact == null) {
        break missingId;
      }

      id = R.id.tvInjectionTime;
      TextView tvInjectionTime = ViewBindings.findChildViewById(rootView, id);
      if (tvInjectionTime == null) {
        break missingId;
      }

      id = R.id.tvInjectionsToday;
      TextView tvInjectionsToday = ViewBindings.findChildViewById(rootView, id);
      if (tvInjectionsToday == null) {
        break missingId;
      }

      id = R.id.tvInsulinRemaining;
      TextView tvInsulinRemaining = ViewBindings.findChildViewById(rootView, id);
      if (tvInsulinRemaining == null) {
        break missingId;
      }

      id = R.id.tvInsulinType;
      TextView tvInsulinType = ViewBindings.findChildViewById(rootView, id);
      if (tvInsulinType == null) {
        break missingId;
      }

      id = R.id.tvLastDose;
      TextView tvLastDose = ViewBindings.findChildViewById(rootView, id);
      if (tvLastDose == null) {
        break missingId;
      }

      id = R.id.tvLastUpdateTime;
      TextView tvLastUpdateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLastUpdateTime == null) {
        break missingId;
      }

      id = R.id.tvLicenseWarningSubtitle;
      TextView tvLicenseWarningSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLicenseWarningSubtitle == null) {
        break missingId;
      }

      id = R.id.tvLicenseWarningTitle;
      TextView tvLicenseWarningTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLicenseWarningTitle == null) {
        break missingId;
      }

      id = R.id.tvOldDataSubtitle;
      TextView tvOldDataSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOldDataSubtitle == null) {
        break missingId;
      }

      id = R.id.tvOldDataTime;
      TextView tvOldDataTime = ViewBindings.findChildViewById(rootView, id);
      if (tvOldDataTime == null) {
        break missingId;
      }

      id = R.id.tvOldDataTitle;
      TextView tvOldDataTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOldDataTitle == null) {
        break missingId;
      }

      id = R.id.tvPenSubtitle;
      TextView tvPenSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPenSubtitle == null) {
        break missingId;
      }

      id = R.id.tvSnoozeTime;
      TextView tvSnoozeTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSnoozeTime == null) {
        break missingId;
      }

      id = R.id.tvTotalToday;
      TextView tvTotalToday = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalToday == null) {
        break missingId;
      }

      // Last of the 64 checks; passing it means every view argument below is non-null.
      id = R.id.tvUnreadBadge;
      TextView tvUnreadBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvUnreadBadge == null) {
        break missingId;
      }

      // Reached only when no check broke out. The FrameLayout cast is the single point where the
      // root's class matters, and it fails with ClassCastException only after all lookups have
      // succeeded. The constructor stores references only.
      return new ActivityMainBinding((FrameLayout) rootView, btnAcknowledgeErrorMode,
          btnAcknowledgeOldData, btnEnableActiveInsulin, btnEnableGlucoseImpact, btnNotifications,
          btnRenewLicense, btnSettings, cardActiveInsulin, cardActiveInsulinInfo,
          cardGlucoseImpactInfo, cardInjectionHistory, circularBattery, doseColumn,
          errorModeContainer, gdiaContainer, gdiaContent, gdiaHeader, gdiaMiniChart, glucoseColumn,
          glucoseDivider, ivErrorModeIcon, ivGdiaArrow, ivGlucoseDirectionCompact, ivOldDataIcon,
          licenseWarningContainer, oldDataContainer, progressActiveInsulin, progressArchive,
          progressBar, rvInjectionHistory, snoozeIndicator, sparkGlucose, sparkInjection,
          tvActiveInsulin, tvActiveInsulinTime, tvArchiveStatus, tvBattery, tvErrorModeSubtitle,
          tvErrorModeTime, tvErrorModeTitle, tvGdiaCurrentGlucose, tvGdiaDose, tvGdiaHeaderTitle,
          tvGdiaStartGlucose, tvGdiaTime, tvGdiaTimeAgo, tvGdiaTrend, tvGlucoseDeltaCompact,
          tvGlucoseValueCompact, tvInjectionTime, tvInjectionsToday, tvInsulinRemaining,
          tvInsulinType, tvLastDose, tvLastUpdateTime, tvLicenseWarningSubtitle,
          tvLicenseWarningTitle, tvOldDataSubtitle, tvOldDataTime, tvOldDataTitle, tvPenSubtitle,
          tvSnoozeTime, tvTotalToday, tvUnreadBadge);
    }
    // Runs only after a break, with id still set to the failing lookup. getResourceName turns it
    // into a full name of the form package:id/entry, for example one ending in id/tvSnoozeTime if
    // that view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException carrying the resource name, so the failure points at the
    // layout id rather than at a later null dereference; no binding object is created.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
