/*
 * Wraps one item_glucose_point layout and its four text views. inflate creates the layout and
 * binds it; bind can also wrap an existing tree. All four ids must be present; the first missing
 * one is named in a NullPointerException, and otherwise a binding with non-null fields is
 * returned.
 */
package com.dalretec.diamicropen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalretec.diamicropen.R;

import androidx.viewbinding.ViewBindings;


public final class ItemGlucosePointBinding {
  private final LinearLayout rootView;

  public final TextView tvPointArrow;

  public final TextView tvPointDelta;

  public final TextView tvPointTime;

  public final TextView tvPointValue;

  /**
   * Private; only bind calls it, after checking that all four views exist.
   */
  private ItemGlucosePointBinding(LinearLayout rootView, TextView tvPointArrow,
      TextView tvPointDelta, TextView tvPointTime,
      TextView tvPointValue) {
    this.rootView = rootView;
    this.tvPointArrow = tvPointArrow;
    this.tvPointDelta = tvPointDelta;
    this.tvPointTime = tvPointTime;
    this.tvPointValue = tvPointValue;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attachment, so the root's XML layout params are ignored.
   */
  public static ItemGlucosePointBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaches manually when requested, which needs a non-null parent.
   */
  public static ItemGlucosePointBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_glucose_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the LinearLayout root of item_glucose_point. The cast runs only after all
   * lookups succeed.
   */
  public static ItemGlucosePointBinding bind(View rootView) {
    int id;
    // Breaking out of this block leads to the exception, with id still holding the view that was
    // missing.
    missingId: {
      id = R.id.tvPointArrow;
      TextView tvPointArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvPointArrow == null) {
        break missingId;
      }

      id = R.id.tvPointDelta;
      TextView tvPointDelta = ViewBindings.findChildViewById(rootView, id);
      if (tvPointDelta == null) {
        break missingId;
      }

      id = R.id.tvPointTime;
      TextView tvPointTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPointTime == null) {
        break missingId;
      }

      id = R.id.tvPointValue;
      TextView tvPointValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPointValue == null) {
        break missingId;
      }

      return new ItemGlucosePointBinding((LinearLayout) rootView, tvPointArrow, tvPointDelta,
          tvPointTime, tvPointValue);
    }
    // For example, a missing tvPointDelta is reported as com.dalretec.diamicropen:id/tvPointDelta.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
