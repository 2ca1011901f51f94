/*
 * Binds one item_glucose_impact_active layout to fifteen typed fields covering its buttons,
 * spinner, progress bar, chart container and text views. inflate creates the view tree from the
 * layout resource and passes it to bind; bind also accepts a tree built elsewhere. bind looks up
 * each id in turn and returns a new binding only after all fifteen are found. The first missing id
 * stops the lookups and is reported by name in a NullPointerException.
 */
package com.dalretec.diamicropen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalretec.diamicropen.R;

import androidx.viewbinding.ViewBindings;


public final class ItemGlucoseImpactActiveBinding {
  /**
   * Kept private and exposed through getRoot; it is the same view that bind was given.
   */
  private final LinearLayout rootView;

  public final ImageButton btnMinusBread;

  public final ImageButton btnPlusBread;

  public final Button btnSaveMealData;

  /**
   * Only the container is bound, so any chart placed inside it is added and removed by other code
   * at runtime.
   */
  public final FrameLayout miniChartContainer;

  public final ProgressBar progressActivity;

  public final Spinner spinnerMealTiming;

  public final TextView tvActivityPercent;

  public final TextView tvBreadUnitsValue;

  public final TextView tvCurrentGlucose;

  public final TextView tvDeltaFromStart;

  public final TextView tvDose;

  public final TextView tvInjectionTime;

  public final TextView tvInsulinType;

  public final TextView tvSavedIndicator;

  public final TextView tvStartGlucose;

  /**
   * Reachable only from bind, which guarantees that no argument is null.
   */
  private ItemGlucoseImpactActiveBinding(LinearLayout rootView,
      ImageButton btnMinusBread, ImageButton btnPlusBread,
      Button btnSaveMealData, FrameLayout miniChartContainer,
      ProgressBar progressActivity, Spinner spinnerMealTiming,
      TextView tvActivityPercent, TextView tvBreadUnitsValue,
      TextView tvCurrentGlucose, TextView tvDeltaFromStart,
      TextView tvDose, TextView tvInjectionTime, TextView tvInsulinType,
      TextView tvSavedIndicator, TextView tvStartGlucose) {
    this.rootView = rootView;
    this.btnMinusBread = btnMinusBread;
    this.btnPlusBread = btnPlusBread;
    this.btnSaveMealData = btnSaveMealData;
    this.miniChartContainer = miniChartContainer;
    this.progressActivity = progressActivity;
    this.spinnerMealTiming = spinnerMealTiming;
    this.tvActivityPercent = tvActivityPercent;
    this.tvBreadUnitsValue = tvBreadUnitsValue;
    this.tvCurrentGlucose = tvCurrentGlucose;
    this.tvDeltaFromStart = tvDeltaFromStart;
    this.tvDose = tvDose;
    this.tvInjectionTime = tvInjectionTime;
    this.tvInsulinType = tvInsulinType;
    this.tvSavedIndicator = tvSavedIndicator;
    this.tvStartGlucose = tvStartGlucose;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root's XML layout params are not resolved and nothing
   * is attached.
   */
  public static ItemGlucoseImpactActiveBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching and then attaches by hand when asked. Passing true with a null
   * parent throws at addView.
   */
  public static ItemGlucoseImpactActiveBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_glucose_impact_active, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires the root of item_glucose_impact_active, a LinearLayout. The cast happens only after
   * all fifteen lookups pass.
   */
  public static ItemGlucoseImpactActiveBinding bind(View rootView) {
    // Updated before each lookup, so after a break it still holds the id that failed.
    int id;
    // Labelled block: each failed lookup breaks out to the error path instead of reaching the
    // return.
    missingId: {
      id = R.id.btnMinusBread;
      ImageButton btnMinusBread = ViewBindings.findChildViewById(rootView, id);
      if (btnMinusBread == null) {
        break missingId;
      }

      id = R.id.btnPlusBread;
      ImageButton btnPlusBread = ViewBindings.findChildViewById(rootView, id);
      if (btnPlusBread == null) {
        break missingId;
      }

      id = R.id.btnSaveMealData;
      Button btnSaveMealData = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveMealData == null) {
        break missingId;
      }

      // miniChartContainer is also an id in the completed-item layout. The lookup is limited to
      // rootView's descendants, so it cannot pick up a view from another row.
      id = R.id.miniChartContainer;
      FrameLayout miniChartContainer = ViewBindings.findChildViewById(rootView, id);
      if (miniChartContainer == null) {
        break missingId;
      }

      id = R.id.progressActivity;
      ProgressBar progressActivity = ViewBindings.findChildViewById(rootView, id);
      if (progressActivity == null) {
        break missingId;
      }

      id = R.id.spinnerMealTiming;
      Spinner spinnerMealTiming = ViewBindings.findChildViewById(rootView, id);
      if (spinnerMealTiming == null) {
        break missingId;
      }

      id = R.id.tvActivityPercent;
      TextView tvActivityPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityPercent == null) {
        break missingId;
      }

      id = R.id.tvBreadUnitsValue;
      TextView tvBreadUnitsValue = ViewBindings.findChildViewById(rootView, id);
      if (tvBreadUnitsValue == null) {
        break missingId;
      }

      id = R.id.tvCurrentGlucose;
      TextView tvCurrentGlucose = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentGlucose == null) {
        break missingId;
      }

      id = R.id.tvDeltaFromStart;
      TextView tvDeltaFromStart = ViewBindings.findChildViewById(rootView, id);
      if (tvDeltaFromStart == null) {
        break missingId;
      }

      id = R.id.tvDose;
      TextView tvDose = ViewBindings.findChildViewById(rootView, id);
      if (tvDose == null) {
        break missingId;
      }

      id = R.id.tvInjectionTime;
      TextView tvInjectionTime = ViewBindings.findChildViewById(rootView, id);
      if (tvInjectionTime == null) {
        break missingId;
      }

      id = R.id.tvInsulinType;
      TextView tvInsulinType = ViewBindings.findChildViewById(rootView, id);
      if (tvInsulinType == null) {
        break missingId;
      }

      id = R.id.tvSavedIndicator;
      TextView tvSavedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvSavedIndicator == null) {
        break missingId;
      }

      id = R.id.tvStartGlucose;
      TextView tvStartGlucose = ViewBindings.findChildViewById(rootView, id);
      if (tvStartGlucose == null) {
        break missingId;
      }

      return new ItemGlucoseImpactActiveBinding((LinearLayout) rootView, btnMinusBread, btnPlusBread,
          btnSaveMealData, miniChartContainer, progressActivity, spinnerMealTiming, tvActivityPercent,
          tvBreadUnitsValue, tvCurrentGlucose, tvDeltaFromStart, tvDose, tvInjectionTime,
          tvInsulinType, tvSavedIndicator, tvStartGlucose);
    }
    // Turns the failing id into its package:type/entry name. For example, a missing
    // spinnerMealTiming is reported as com.dalretec.diamicropen:id/spinnerMealTiming.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
