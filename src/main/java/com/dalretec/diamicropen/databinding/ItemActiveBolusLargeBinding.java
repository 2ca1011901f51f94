/*
 * Binds the larger active-bolus item layout, which has a LinearLayout root, two progress bars and
 * seven text views, so its views can be set without repeated lookups. Both inflate overloads
 * inflate the layout and pass the result to bind. bind searches the root's subtree for each
 * required ID in a fixed sequence. It builds the binding only if all nine are present, and
 * otherwise reports the first missing one and returns null. The fields are final and set once in
 * the private constructor, so a binding always refers to one inflated view tree.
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


public final class ItemActiveBolusLargeBinding implements ViewBinding {
  /**
   * This is the root given to bind, returned by getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressRemaining;

  @NonNull
  public final ProgressBar progressStrength;

  @NonNull
  public final TextView tvBolusDose;

  @NonNull
  public final TextView tvBolusRemaining;

  @NonNull
  public final TextView tvBolusTime;

  @NonNull
  public final TextView tvPercent;

  @NonNull
  public final TextView tvRemainingPercent;

  @NonNull
  public final TextView tvStrengthPercent;

  @NonNull
  public final TextView tvTimeAgo;

  private ItemActiveBolusLargeBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progressRemaining, @NonNull ProgressBar progressStrength,
      @NonNull TextView tvBolusDose, @NonNull TextView tvBolusRemaining,
      @NonNull TextView tvBolusTime, @NonNull TextView tvPercent,
      @NonNull TextView tvRemainingPercent, @NonNull TextView tvStrengthPercent,
      @NonNull TextView tvTimeAgo) {
    this.rootView = rootView;
    this.progressRemaining = progressRemaining;
    this.progressStrength = progressStrength;
    this.tvBolusDose = tvBolusDose;
    this.tvBolusRemaining = tvBolusRemaining;
    this.tvBolusTime = tvBolusTime;
    this.tvPercent = tvPercent;
    this.tvRemainingPercent = tvRemainingPercent;
    this.tvStrengthPercent = tvStrengthPercent;
    this.tvTimeAgo = tvTimeAgo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and without attaching. The root stays detached until the
   * caller adds it somewhere.
   */
  public static ItemActiveBolusLargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemActiveBolusLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the value returned is the inflated root itself, which bind needs.
    // Whether to attach is decided only by attachToParent.
    View root = inflater.inflate(R.layout.item_active_bolus_large, parent, false);
    // addView is called on parent without a null check, so attachToParent set to true requires a
    // non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * bind can also take a view inflated elsewhere, as long as its subtree contains all nine IDs and
   * its root is a LinearLayout.
   */
  public static ItemActiveBolusLargeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order and stop at the first null. Because id is overwritten before each
    // search, the error path always names that first missing view. For example, if both tvPercent
    // and tvTimeAgo are absent, only tvPercent is reported.
    missingId: {
      id = R.id.progressRemaining;
      ProgressBar progressRemaining = ViewBindings.findChildViewById(rootView, id);
      if (progressRemaining == null) {
        break missingId;
      }

      id = R.id.progressStrength;
      ProgressBar progressStrength = ViewBindings.findChildViewById(rootView, id);
      if (progressStrength == null) {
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

      id = R.id.tvRemainingPercent;
      TextView tvRemainingPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainingPercent == null) {
        break missingId;
      }

      id = R.id.tvStrengthPercent;
      TextView tvStrengthPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvStrengthPercent == null) {
        break missingId;
      }

      id = R.id.tvTimeAgo;
      TextView tvTimeAgo = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeAgo == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here. Any other root type throws a ClassCastException
      // instead of being reported through the missing-ID path.
      return new ItemActiveBolusLargeBinding((LinearLayout) rootView, progressRemaining,
          progressStrength, tvBolusDose, tvBolusRemaining, tvBolusTime, tvPercent,
          tvRemainingPercent, tvStrengthPercent, tvTimeAgo);
    }
    // Only a break reaches this line. The resource name of the missing ID is looked up so the
    // message can show it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
