/*
 * Wraps the active-bolus list item layout: a LinearLayout root holding a progress bar and four
 * text views. An instance comes only from bind, called directly or through inflate. bind finds the
 * five children by ID in declaration order and returns null after reporting the first one that is
 * missing.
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
import androidx.viewbinding.ViewBinding;

import com.dalretec.diamicropen.R;

import androidx.viewbinding.ViewBindings;


public final class ItemActiveBolusBinding implements ViewBinding {
  /**
   * This field is exposed through getRoot, which returns the concrete LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressBolus;

  @NonNull
  public final TextView tvBolusDose;

  @NonNull
  public final TextView tvBolusRemaining;

  @NonNull
  public final TextView tvBolusTime;

  @NonNull
  public final TextView tvPercent;

  /**
   * Reached only from bind, after all five lookups succeeded.
   */
  private ItemActiveBolusBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar progressBolus,
      @NonNull TextView tvBolusDose, @NonNull TextView tvBolusRemaining,
      @NonNull TextView tvBolusTime, @NonNull TextView tvPercent) {
    this.rootView = rootView;
    this.progressBolus = progressBolus;
    this.tvBolusDose = tvBolusDose;
    this.tvBolusRemaining = tvBolusRemaining;
    this.tvBolusTime = tvBolusTime;
    this.tvPercent = tvPercent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root is created detached and without container layout params.
   */
  public static ItemActiveBolusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemActiveBolusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only. Attaching happens below, and only on request.
    View root = inflater.inflate(R.layout.item_active_bolus, parent, false);
    // If this flag is true, a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemActiveBolusBinding bind(@NonNull View rootView) {
    int id;
    // The last ID assigned before a break is the one reported. If tvBolusTime is missing, for
    // example, progressBolus, tvBolusDose and tvBolusRemaining were found, and the message names
    // tvBolusTime.
    missingId: {
      id = R.id.progressBolus;
      ProgressBar progressBolus = ViewBindings.findChildViewById(rootView, id);
      if (progressBolus == null) {
        break missingId;
      }

      id = R.id.tvBolusDose;
      TextView tvBolusDose = ViewBindings.findChildViewById(rootView, id);
      if (tvBolusDose == null) {
        break missingId;
      }

      id = R.id.tvBolusRemaining;
      TextView tvBolusRemaining = ViewBindings.findChildViewById(rootView, id);
      if (tvBolusRemaining == null) {
        break missingId;
      }

      id = R.id.tvBolusTime;
      TextView tvBolusTime = ViewBindings.findChildViewById(rootView, id);
      if (tvBolusTime == null) {
        break missingId;
      }

      id = R.id.tvPercent;
      TextView tvPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvPercent == null) {
        break missingId;
      }

      // Casting a root that is not a LinearLayout throws a ClassCastException rather than taking
      // the report path.
      return new ItemActiveBolusBinding((LinearLayout) rootView, progressBolus, tvBolusDose,
          tvBolusRemaining, tvBolusTime, tvPercent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
