/*
 * Holds direct references to the views of the item_glucose_history layout, so callers don't have
 * to look them up by ID again. inflate builds the view tree and passes it to bind, which looks up
 * each required child and fails at once if any is absent.
 */
package com.dalretec.diamicropen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalretec.diamicropen.R;

import androidx.viewbinding.ViewBindings;

public final class ItemGlucoseHistoryBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressGlucose;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDelta;

  @NonNull
  public final TextView tvGlucose;

  @NonNull
  public final TextView tvTime;

  private ItemGlucoseHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progressGlucose, @NonNull TextView tvDate, @NonNull TextView tvDelta,
      @NonNull TextView tvGlucose, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.progressGlucose = progressGlucose;
    this.tvDate = tvDate;
    this.tvDelta = tvDelta;
    this.tvGlucose = tvGlucose;
    this.tvTime = tvTime;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGlucoseHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGlucoseHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then attaches by hand below, so that bind receives the layout's
    // own root rather than the parent.
    View root = inflater.inflate(R.layout.item_glucose_history, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGlucoseHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID before the lookup, so after a break, id holds the first missing view
    // in this order. If both tvDate and tvTime are absent, the error names tvDate.
    missingId: {
      id = R.id.progressGlucose;
      ProgressBar progressGlucose = ViewBindings.findChildViewById(rootView, id);
      if (progressGlucose == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDelta;
      TextView tvDelta = ViewBindings.findChildViewById(rootView, id);
      if (tvDelta == null) {
        break missingId;
      }

      id = R.id.tvGlucose;
      TextView tvGlucose = ViewBindings.findChildViewById(rootView, id);
      if (tvGlucose == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemGlucoseHistoryBinding((LinearLayout) rootView, progressGlucose, tvDate,
          tvDelta, tvGlucose, tvTime);
    }
    // Turns the numeric ID into its resource name, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
