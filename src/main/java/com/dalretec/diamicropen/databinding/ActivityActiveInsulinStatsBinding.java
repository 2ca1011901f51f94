/*
 * Holds typed references to the views of the activity_active_insulin_stats layout, so callers can
 * reach them without looking each one up again. Either inflate overload builds the view tree and
 * hands it to bind. bind finds each required child by its resource id and passes all seventeen,
 * with the root, to the private constructor only when every one is present. The instance keeps
 * nothing but these final references, so it stays valid as long as the inflated tree it was built
 * from.
 */
package com.dalretec.diamicropen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalretec.diamicropen.R;

import androidx.viewbinding.ViewBindings;


public final class ActivityActiveInsulinStatsBinding implements ViewBinding {
  /**
   * The layout's top-level view. bind casts the given root to LinearLayout before storing it, so a
   * root of any other type fails with ClassCastException before an instance exists.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is final and is set once in the constructor from a lookup in bind that
   * returned non-null, so callers need no null checks on them.
   */
  @NonNull
  public final LinearLayout bolusListContainer;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final LinearLayout btnGlucoseImpact;

  @NonNull
  public final LinearLayout cardLastInjection;

  @NonNull
  public final LinearLayout chartContainer;

  @NonNull
  public final TextView tvBolusCount;

  @NonNull
  public final TextView tvChartEnd;

  @NonNull
  public final TextView tvChartMax;

  @NonNull
  public final TextView tvChartStart;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvElapsedTime;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvLastBolusTime;

  @NonNull
  public final TextView tvNoBoluses;

  @NonNull
  public final TextView tvRemainingTime;

  @NonNull
  public final TextView tvTotalActive;

  @NonNull
  public final TextView tvUnit;

  /**
   * Private, so instances come only from bind, which ensures every argument was found under the
   * same root view.
   */
  private ActivityActiveInsulinStatsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bolusListContainer, @NonNull ImageButton btnBack,
      @NonNull LinearLayout btnGlucoseImpact, @NonNull LinearLayout cardLastInjection,
      @NonNull LinearLayout chartContainer, @NonNull TextView tvBolusCount,
      @NonNull TextView tvChartEnd, @NonNull TextView tvChartMax, @NonNull TextView tvChartStart,
      @NonNull TextView tvDuration, @NonNull TextView tvElapsedTime, @NonNull TextView tvEndTime,
      @NonNull TextView tvLastBolusTime, @NonNull TextView tvNoBoluses,
      @NonNull TextView tvRemainingTime, @NonNull TextView tvTotalActive, @NonNull TextView tvUnit) {
    this.rootView = rootView;
    this.bolusListContainer = bolusListContainer;
    this.btnBack = btnBack;
    this.btnGlucoseImpact = btnGlucoseImpact;
    this.cardLastInjection = cardLastInjection;
    this.chartContainer = chartContainer;
    this.tvBolusCount = tvBolusCount;
    this.tvChartEnd = tvChartEnd;
    this.tvChartMax = tvChartMax;
    this.tvChartStart = tvChartStart;
    this.tvDuration = tvDuration;
    this.tvElapsedTime = tvElapsedTime;
    this.tvEndTime = tvEndTime;
    this.tvLastBolusTime = tvLastBolusTime;
    this.tvNoBoluses = tvNoBoluses;
    this.tvRemainingTime = tvRemainingTime;
    this.tvTotalActive = tvTotalActive;
    this.tvUnit = tvUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the stored reference itself, the same object bind received, as the ViewBinding
    // contract requires.
    return rootView;
  }

  @NonNull
  public static ActivityActiveInsulinStatsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment; without a parent, LayoutInflater ignores the
    // layout params declared on the layout's root element.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityActiveInsulinStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // the parent, while a supplied parent still lets the root's layout params be applied.
    View root = inflater.inflate(R.layout.activity_active_insulin_stats, parent, false);
    // Attachment is done by hand after inflation; passing true with a null parent would call
    // addView on null, so callers that attach must supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Validates the freshly inflated tree at once, so a missing id is reported here rather than at
    // the first field access.
    return bind(root);
  }

  @NonNull
  public static ActivityActiveInsulinStatsBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // Labeled block: each failed lookup breaks out to the error path below, with id still holding
    // the id that was not found. A full pass returns from inside the block and never reaches that
    // path.
    missingId: {
      // Lookups run in field order, so if both btnBack and tvUnit were missing, only btnBack would
      // be reported.
      id = R.id.bolusListContainer;
      LinearLayout bolusListContainer = ViewBindings.findChildViewById(rootView, id);
      if (bolusListContainer == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnGlucoseImpact;
      LinearLayout btnGlucoseImpact = ViewBindings.findChildViewById(rootView, id);
      if (btnGlucoseImpact == null) {
        break missingId;
      }

      id = R.id.cardLastInjection;
      LinearLayout cardLastInjection = ViewBindings.findChildViewById(rootView, id);
      if (cardLastInjection == null) {
        break missingId;
      }

      id = R.id.chartContainer;
      LinearLayout chartContainer = ViewBindings.findChildViewById(rootView, id);
      if (chartContainer == null) {
        break missingId;
      }

      id = R.id.tvBolusCount;
      TextView tvBolusCount = ViewBindings.findChildViewById(rootView, id);
      if (tvBolusCount == null) {
        break missingId;
      }

      id = R.id.tvChartEnd;
      TextView tvChartEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvChartEnd == null) {
        break missingId;
      }

      id = R.id.tvChartMax;
      TextView tvChartMax = ViewBindings.findChildViewById(rootView, id);
      if (tvChartMax == null) {
        break missingId;
      }

      id = R.id.tvChartStart;
      TextView tvChartStart = ViewBindings.findChildViewById(rootView, id);
      if (tvChartStart == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvElapsedTime;
      TextView tvElapsedTime = ViewBindings.findChildViewById(rootView, id);
      if (tvElapsedTime == null) {
        break missingId;
      }

      id = R.id.tvEndTime;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tvLastBolusTime;
      TextView tvLastBolusTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLastBolusTime == null) {
        break missingId;
      }

      id = R.id.tvNoBoluses;
      TextView tvNoBoluses = ViewBindings.findChildViewById(rootView, id);
      if (tvNoBoluses == null) {
        break missingId;
      }

      id = R.id.tvRemainingTime;
      TextView tvRemainingTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainingTime == null) {
        break missingId;
      }

      id = R.id.tvTotalActive;
      TextView tvTotalActive = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalActive == null) {
        break missingId;
      }

      id = R.id.tvUnit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeeded; the cast requires the layout's root
      // element to be a LinearLayout.
      return new ActivityActiveInsulinStatsBinding((LinearLayout) rootView, bolusListContainer,
          btnBack, btnGlucoseImpact, cardLastInjection, chartContainer, tvBolusCount, tvChartEnd,
          tvChartMax, tvChartStart, tvDuration, tvElapsedTime, tvEndTime, tvLastBolusTime,
          tvNoBoluses, tvRemainingTime, tvTotalActive, tvUnit);
    }
    // getResourceName gives the id in package:type/entry form, so the message names the exact
    // resource that was absent rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
