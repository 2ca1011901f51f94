/*
 * Holds one item_glucose_hourly layout together with typed references to its thirteen named child
 * views, so callers read fields instead of looking up ids again. An instance comes from inflate,
 * which builds the layout and then hands it to bind, or from bind directly for a view tree that
 * already exists. bind looks up every required id in a fixed order and builds the object only when
 * all of them are found. The first id it cannot find ends the search, and its resource name is
 * reported in a NullPointerException.
 */
package com.dalretec.diamicropen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalretec.diamicropen.R;
import com.dalretec.diamicropen.ui.SparklineView;

import androidx.viewbinding.ViewBindings;


public final class ItemGlucoseHourlyBinding {
  /**
   * Top view of the layout that bind received, cast to LinearLayout; it is kept private and
   * reached only through getRoot.
   */
  private final LinearLayout rootView;

  public final LinearLayout detailsContainer;

  public final LinearLayout hourlyHeader;

  public final LinearLayout pointsContainer;

  public final ProgressBar progressHourly;

  public final SparklineView sparkline;

  public final TextView tvArrow;

  public final TextView tvAvg;

  public final TextView tvCount;

  public final TextView tvEndGlucose;

  public final TextView tvExpandIndicator;

  public final TextView tvHour;

  public final TextView tvMinMax;

  public final TextView tvStartGlucose;

  /**
   * Private, so every instance passes through bind, which has already checked each argument for
   * null; the public final fields can therefore be used without null checks.
   */
  private ItemGlucoseHourlyBinding(LinearLayout rootView,
      LinearLayout detailsContainer, LinearLayout hourlyHeader,
      LinearLayout pointsContainer, ProgressBar progressHourly,
      SparklineView sparkline, TextView tvArrow, TextView tvAvg,
      TextView tvCount, TextView tvEndGlucose,
      TextView tvExpandIndicator, TextView tvHour, TextView tvMinMax,
      TextView tvStartGlucose) {
    this.rootView = rootView;
    this.detailsContainer = detailsContainer;
    this.hourlyHeader = hourlyHeader;
    this.pointsContainer = pointsContainer;
    this.progressHourly = progressHourly;
    this.sparkline = sparkline;
    this.tvArrow = tvArrow;
    this.tvAvg = tvAvg;
    this.tvCount = tvCount;
    this.tvEndGlucose = tvEndGlucose;
    this.tvExpandIndicator = tvExpandIndicator;
    this.tvHour = tvHour;
    this.tvMinMax = tvMinMax;
    this.tvStartGlucose = tvStartGlucose;
  }

  /**
   * Returns the view passed to bind. Adding it to a parent, or handing it back as a list item
   * view, is left to the caller.
   */
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. LayoutInflater then ignores the root element's layout attributes,
   * because there is nothing to resolve them against.
   */
  public static ItemGlucoseHourlyBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, and attaching happens separately below. The parent
   * still supplies layout params during inflation. If attachToParent is true and parent is null,
   * addView throws a NullPointerException.
   */
  public static ItemGlucoseHourlyBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_glucose_hourly, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflating and binding share one path, so the missing-view check runs here as well.
    return bind(root);
  }

  /**
   * rootView must be the LinearLayout root of item_glucose_hourly. The cast only happens after
   * every lookup succeeds, so a wrong tree that lacks an id fails with the missing-id message, not
   * a ClassCastException.
   */
  public static ItemGlucoseHourlyBinding bind(View rootView) {
    // Holds the id currently being looked up, so the code after the labelled block can name the
    // one that was not found.
    int id;
    // A break from this block skips the return and falls through to the error lines below it.
    missingId: {
      id = R.id.detailsContainer;
      // Searches the descendants of rootView for the id and returns null when it is absent; the
      // result is cast to the declared type.
      LinearLayout detailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailsContainer == null) {
        break missingId;
      }

      id = R.id.hourlyHeader;
      LinearLayout hourlyHeader = ViewBindings.findChildViewById(rootView, id);
      if (hourlyHeader == null) {
        break missingId;
      }

      id = R.id.pointsContainer;
      LinearLayout pointsContainer = ViewBindings.findChildViewById(rootView, id);
      if (pointsContainer == null) {
        break missingId;
      }

      id = R.id.progressHourly;
      ProgressBar progressHourly = ViewBindings.findChildViewById(rootView, id);
      if (progressHourly == null) {
        break missingId;
      }

      id = R.id.sparkline;
      SparklineView sparkline = ViewBindings.findChildViewById(rootView, id);
      if (sparkline == null) {
        break missingId;
      }

      id = R.id.tvArrow;
      TextView tvArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvArrow == null) {
        break missingId;
      }

      id = R.id.tvAvg;
      TextView tvAvg = ViewBindings.findChildViewById(rootView, id);
      if (tvAvg == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvEndGlucose;
      TextView tvEndGlucose = ViewBindings.findChildViewById(rootView, id);
      if (tvEndGlucose == null) {
        break missingId;
      }

      id = R.id.tvExpandIndicator;
      TextView tvExpandIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvExpandIndicator == null) {
        break missingId;
      }

      id = R.id.tvHour;
      TextView tvHour = ViewBindings.findChildViewById(rootView, id);
      if (tvHour == null) {
        break missingId;
      }

      id = R.id.tvMinMax;
      TextView tvMinMax = ViewBindings.findChildViewById(rootView, id);
      if (tvMinMax == null) {
        break missingId;
      }

      id = R.id.tvStartGlucose;
      TextView tvStartGlucose = ViewBindings.findChildViewById(rootView, id);
      if (tvStartGlucose == null) {
        break missingId;
      }

      return new ItemGlucoseHourlyBinding((LinearLayout) rootView, detailsContainer, hourlyHeader,
          pointsContainer, progressHourly, sparkline, tvArrow, tvAvg, tvCount, tvEndGlucose,
          tvExpandIndicator, tvHour, tvMinMax, tvStartGlucose);
    }
    // getResourceName gives the package:type/entry form. For example, if tvHour is absent, the
    // message ends in com.dalretec.diamicropen:id/tvHour.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
