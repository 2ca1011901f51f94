/*
 * Binds the glucose widget layout, which has a LinearLayout root, nested column and container
 * layouts, image views and text views, to typed fields for code that fills the widget. The inflate
 * overloads inflate the layout and delegate to bind. bind resolves twenty children by ID, one
 * after another, and gives up at the first one it cannot find. widgetContainer is not looked up.
 * It reuses the root view, so a built binding holds the root in two fields.
 */
package com.dalretec.diamicropen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalretec.diamicropen.R;

import androidx.viewbinding.ViewBindings;


public final class GlucoseWidgetBinding implements ViewBinding {
  /**
   * The root is kept private and returned by getRoot as a LinearLayout. It is the same object
   * stored in widgetContainer.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout activeInsulinContainer;

  @NonNull
  public final LinearLayout centerColumn;

  @NonNull
  public final ImageView dot1;

  @NonNull
  public final ImageView dot2;

  @NonNull
  public final ImageView dot3;

  @NonNull
  public final LinearLayout gdiaDotsContainer;

  @NonNull
  public final LinearLayout iobContainer;

  @NonNull
  public final ImageView ivDirection;

  @NonNull
  public final ImageView ivTrend;

  @NonNull
  public final LinearLayout leftColumn;

  @NonNull
  public final LinearLayout rightColumn;

  @NonNull
  public final TextView tvActiveInsulin;

  @NonNull
  public final TextView tvDelta;

  @NonNull
  public final TextView tvDoseUnit;

  @NonNull
  public final TextView tvGlucose;

  @NonNull
  public final TextView tvIOB;

  @NonNull
  public final TextView tvInjectionLabel;

  @NonNull
  public final TextView tvInjectionTime;

  @NonNull
  public final TextView tvLastDose;

  @NonNull
  public final TextView tvTime;

  /**
   * This is always the same instance as rootView, because bind fills it from the root cast rather
   * than from an ID lookup. Changing either field's type means changing both.
   */
  @NonNull
  public final LinearLayout widgetContainer;

  /**
   * The constructor is private, so bind is the only way to get an instance, and bind checks every
   * view before calling it.
   */
  private GlucoseWidgetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout activeInsulinContainer, @NonNull LinearLayout centerColumn,
      @NonNull ImageView dot1, @NonNull ImageView dot2, @NonNull ImageView dot3,
      @NonNull LinearLayout gdiaDotsContainer, @NonNull LinearLayout iobContainer,
      @NonNull ImageView ivDirection, @NonNull ImageView ivTrend, @NonNull LinearLayout leftColumn,
      @NonNull LinearLayout rightColumn, @NonNull TextView tvActiveInsulin, @NonNull TextView tvDelta,
      @NonNull TextView tvDoseUnit, @NonNull TextView tvGlucose, @NonNull TextView tvIOB,
      @NonNull TextView tvInjectionLabel, @NonNull TextView tvInjectionTime,
      @NonNull TextView tvLastDose, @NonNull TextView tvTime,
      @NonNull LinearLayout widgetContainer) {
    this.rootView = rootView;
    this.activeInsulinContainer = activeInsulinContainer;
    this.centerColumn = centerColumn;
    this.dot1 = dot1;
    this.dot2 = dot2;
    this.dot3 = dot3;
    this.gdiaDotsContainer = gdiaDotsContainer;
    this.iobContainer = iobContainer;
    this.ivDirection = ivDirection;
    this.ivTrend = ivTrend;
    this.leftColumn = leftColumn;
    this.rightColumn = rightColumn;
    this.tvActiveInsulin = tvActiveInsulin;
    this.tvDelta = tvDelta;
    this.tvDoseUnit = tvDoseUnit;
    this.tvGlucose = tvGlucose;
    this.tvIOB = tvIOB;
    this.tvInjectionLabel = tvInjectionLabel;
    this.tvInjectionTime = tvInjectionTime;
    this.tvLastDose = tvLastDose;
    this.tvTime = tvTime;
    this.widgetContainer = widgetContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching. The returned root has no layout params from a
   * container until someone adds it.
   */
  public static GlucoseWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static GlucoseWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // the parent. That is what bind needs to search from.
    View root = inflater.inflate(R.layout.glucose_widget, parent, false);
    // When this flag is true, parent must be non-null, or addView throws a NullPointerException.
    // With the flag false, a null parent is fine.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * bind does not inflate anything. It only searches the given view's subtree, so the view must
   * come from the glucose widget layout or contain the same IDs.
   */
  public static GlucoseWidgetBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with a break. id
    // keeps the ID of the view that was missing. If tvDelta is absent, for example,
    // activeInsulinContainer through tvActiveInsulin have been found, the search stops there, and
    // the message names tvDelta.
    missingId: {
      id = R.id.activeInsulinContainer;
      LinearLayout activeInsulinContainer = ViewBindings.findChildViewById(rootView, id);
      if (activeInsulinContainer == null) {
        break missingId;
      }

      id = R.id.centerColumn;
      LinearLayout centerColumn = ViewBindings.findChildViewById(rootView, id);
      if (centerColumn == null) {
        break missingId;
      }

      id = R.id.dot1;
      ImageView dot1 = ViewBindings.findChildViewById(rootView, id);
      if (dot1 == null) {
        break missingId;
      }

      id = R.id.dot2;
      ImageView dot2 = ViewBindings.findChildViewById(rootView, id);
      if (dot2 == null) {
        break missingId;
      }

      id = R.id.dot3;
      ImageView dot3 = ViewBindings.findChildViewById(rootView, id);
      if (dot3 == null) {
        break missingId;
      }

      id = R.id.gdiaDotsContainer;
      LinearLayout gdiaDotsContainer = ViewBindings.findChildViewById(rootView, id);
      if (gdiaDotsContainer == null) {
        break missingId;
      }

      id = R.id.iobContainer;
      LinearLayout iobContainer = ViewBindings.findChildViewById(rootView, id);
      if (iobContainer == null) {
        break missingId;
      }

      id = R.id.ivDirection;
      ImageView ivDirection = ViewBindings.findChildViewById(rootView, id);
      if (ivDirection == null) {
        break missingId;
      }

      id = R.id.ivTrend;
      ImageView ivTrend = ViewBindings.findChildViewById(rootView, id);
      if (ivTrend == null) {
        break missingId;
      }

      id = R.id.leftColumn;
      LinearLayout leftColumn = ViewBindings.findChildViewById(rootView, id);
      if (leftColumn == null) {
        break missingId;
      }

      id = R.id.rightColumn;
      LinearLayout rightColumn = ViewBindings.findChildViewById(rootView, id);
      if (rightColumn == null) {
        break missingId;
      }

      id = R.id.tvActiveInsulin;
      TextView tvActiveInsulin = ViewBindings.findChildViewById(rootView, id);
      if (tvActiveInsulin == null) {
        break missingId;
      }

      id = R.id.tvDelta;
      TextView tvDelta = ViewBindings.findChildViewById(rootView, id);
      if (tvDelta == null) {
        break missingId;
      }

      id = R.id.tvDoseUnit;
      TextView tvDoseUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvDoseUnit == null) {
        break missingId;
      }

      id = R.id.tvGlucose;
      TextView tvGlucose = ViewBindings.findChildViewById(rootView, id);
      if (tvGlucose == null) {
        break missingId;
      }

      id = R.id.tvIOB;
      TextView tvIOB = ViewBindings.findChildViewById(rootView, id);
      if (tvIOB == null) {
        break missingId;
      }

      id = R.id.tvInjectionLabel;
      TextView tvInjectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvInjectionLabel == null) {
        break missingId;
      }

      id = R.id.tvInjectionTime;
      TextView tvInjectionTime = ViewBindings.findChildViewById(rootView, id);
      if (tvInjectionTime == null) {
        break missingId;
      }

      id = R.id.tvLastDose;
      TextView tvLastDose = ViewBindings.findChildViewById(rootView, id);
      if (tvLastDose == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // No lookup and no null check happen here. The root is cast once more, so this step can only
      // fail through a ClassCastException, and that happens only if the root is not a
      // LinearLayout.
      LinearLayout widgetContainer = (LinearLayout) rootView;

      // The root is passed twice, once as rootView and once as the last argument, widgetContainer.
      return new GlucoseWidgetBinding((LinearLayout) rootView, activeInsulinContainer,
          centerColumn, dot1, dot2, dot3, gdiaDotsContainer, iobContainer, ivDirection, ivTrend,
          leftColumn, rightColumn, tvActiveInsulin, tvDelta, tvDoseUnit, tvGlucose, tvIOB,
          tvInjectionLabel, tvInjectionTime, tvLastDose, tvTime, widgetContainer);
    }
    // Reached only when some lookup returned null. The numeric ID is turned into a readable
    // resource name for the report.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
