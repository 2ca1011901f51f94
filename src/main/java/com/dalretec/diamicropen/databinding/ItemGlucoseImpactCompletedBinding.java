/*
 * Holds one item_glucose_impact_completed layout and eighteen typed references to its status
 * image, chart container and text views. inflate builds the layout and passes it to bind, and bind
 * can also wrap a tree that already exists. bind checks each required id in order. It builds the
 * object only once all of them resolve, so every public field of a returned instance is non-null.
 * The first unresolved id ends the search and is named in a NullPointerException.
 */
package com.dalretec.diamicropen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalretec.diamicropen.R;

import androidx.viewbinding.ViewBindings;


public final class ItemGlucoseImpactCompletedBinding {
  /**
   * The top view handed to bind; getRoot returns it.
   */
  private final LinearLayout rootView;

  public final ImageView ivStatus;

  public final FrameLayout miniChartContainer;

  public final TextView tvAnalysis;

  public final TextView tvArrow1;

  public final TextView tvArrow2;

  public final TextView tvBreadFactor;

  public final TextView tvBreadFactorFormula;

  public final TextView tvBreadUnits;

  public final TextView tvDate;

  public final TextView tvDose;

  public final TextView tvEndGlucose;

  public final TextView tvInsulinType;

  public final TextView tvMealTiming;

  public final TextView tvNoMealData;

  public final TextView tvPeakGlucose;

  public final TextView tvStartGlucose;

  public final TextView tvTime;

  public final TextView tvTotalChange;

  /**
   * Private; every instance comes from bind after all eighteen views have been found.
   */
  private ItemGlucoseImpactCompletedBinding(LinearLayout rootView,
      ImageView ivStatus, FrameLayout miniChartContainer,
      TextView tvAnalysis, TextView tvArrow1, TextView tvArrow2,
      TextView tvBreadFactor, TextView tvBreadFactorFormula,
      TextView tvBreadUnits, TextView tvDate, TextView tvDose,
      TextView tvEndGlucose, TextView tvInsulinType,
      TextView tvMealTiming, TextView tvNoMealData,
      TextView tvPeakGlucose, TextView tvStartGlucose, TextView tvTime,
      TextView tvTotalChange) {
    this.rootView = rootView;
    this.ivStatus = ivStatus;
    this.miniChartContainer = miniChartContainer;
    this.tvAnalysis = tvAnalysis;
    this.tvArrow1 = tvArrow1;
    this.tvArrow2 = tvArrow2;
    this.tvBreadFactor = tvBreadFactor;
    this.tvBreadFactorFormula = tvBreadFactorFormula;
    this.tvBreadUnits = tvBreadUnits;
    this.tvDate = tvDate;
    this.tvDose = tvDose;
    this.tvEndGlucose = tvEndGlucose;
    this.tvInsulinType = tvInsulinType;
    this.tvMealTiming = tvMealTiming;
    this.tvNoMealData = tvNoMealData;
    this.tvPeakGlucose = tvPeakGlucose;
    this.tvStartGlucose = tvStartGlucose;
    this.tvTime = tvTime;
    this.tvTotalChange = tvTotalChange;
  }

  /**
   * Returns the root exactly as it was bound, with no copy and no re-inflation.
   */
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attachment. The root's own layout
   * attributes are dropped, because there is no parent to interpret them.
   */
  public static ItemGlucoseImpactCompletedBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater's attach flag is always false. The view is added to the parent separately, and
   * only when attachToParent is true; in that case parent must not be null.
   */
  public static ItemGlucoseImpactCompletedBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_glucose_impact_completed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the LinearLayout root of item_glucose_impact_completed. A root of another type with
   * all ids present would fail at the cast in the return statement.
   */
  public static ItemGlucoseImpactCompletedBinding bind(View rootView) {
    // Records the id of the current lookup, so the failure path knows which one broke the chain.
    int id;
    // Each null result breaks out of this block, skipping the return and reaching the exception
    // below.
    missingId: {
      id = R.id.ivStatus;
      ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      // This id also appears in the active-item layout. The search covers only rootView's
      // children, so the two layouts do not interfere.
      id = R.id.miniChartContainer;
      FrameLayout miniChartContainer = ViewBindings.findChildViewById(rootView, id);
      if (miniChartContainer == null) {
        break missingId;
      }

      id = R.id.tvAnalysis;
      TextView tvAnalysis = ViewBindings.findChildViewById(rootView, id);
      if (tvAnalysis == null) {
        break missingId;
      }

      id = R.id.tvArrow1;
      TextView tvArrow1 = ViewBindings.findChildViewById(rootView, id);
      if (tvArrow1 == null) {
        break missingId;
      }

      id = R.id.tvArrow2;
      TextView tvArrow2 = ViewBindings.findChildViewById(rootView, id);
      if (tvArrow2 == null) {
        break missingId;
      }

      id = R.id.tvBreadFactor;
      TextView tvBreadFactor = ViewBindings.findChildViewById(rootView, id);
      if (tvBreadFactor == null) {
        break missingId;
      }

      // tvBreadFactorFormula and tvBreadFactor are separate ids; each must exist on its own for
      // binding to succeed.
      id = R.id.tvBreadFactorFormula;
      TextView tvBreadFactorFormula = ViewBindings.findChildViewById(rootView, id);
      if (tvBreadFactorFormula == null) {
        break missingId;
      }

      id = R.id.tvBreadUnits;
      TextView tvBreadUnits = ViewBindings.findChildViewById(rootView, id);
      if (tvBreadUnits == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDose;
      TextView tvDose = ViewBindings.findChildViewById(rootView, id);
      if (tvDose == null) {
        break missingId;
      }

      id = R.id.tvEndGlucose;
      TextView tvEndGlucose = ViewBindings.findChildViewById(rootView, id);
      if (tvEndGlucose == null) {
        break missingId;
      }

      id = R.id.tvInsulinType;
      TextView tvInsulinType = ViewBindings.findChildViewById(rootView, id);
      if (tvInsulinType == null) {
        break missingId;
      }

      id = R.id.tvMealTiming;
      TextView tvMealTiming = ViewBindings.findChildViewById(rootView, id);
      if (tvMealTiming == null) {
        break missingId;
      }

      // tvNoMealData is required like every other view, even if it is usually hidden, because bind
      // fails when it is absent.
      id = R.id.tvNoMealData;
      TextView tvNoMealData = ViewBindings.findChildViewById(rootView, id);
      if (tvNoMealData == null) {
        break missingId;
      }

      id = R.id.tvPeakGlucose;
      TextView tvPeakGlucose = ViewBindings.findChildViewById(rootView, id);
      if (tvPeakGlucose == null) {
        break missingId;
      }

      id = R.id.tvStartGlucose;
      TextView tvStartGlucose = ViewBindings.findChildViewById(rootView, id);
      if (tvStartGlucose == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTotalChange;
      TextView tvTotalChange = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalChange == null) {
        break missingId;
      }

      return new ItemGlucoseImpactCompletedBinding((LinearLayout) rootView, ivStatus,
          miniChartContainer, tvAnalysis, tvArrow1, tvArrow2, tvBreadFactor, tvBreadFactorFormula,
          tvBreadUnits, tvDate, tvDose, tvEndGlucose, tvInsulinType, tvMealTiming, tvNoMealData,
          tvPeakGlucose, tvStartGlucose, tvTime, tvTotalChange);
    }
    // For example, a layout without tvTotalChange produces the message ending
    // com.dalretec.diamicropen:id/tvTotalChange.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
