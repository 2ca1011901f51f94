/*
 * Wraps the view hierarchy of the activity_glucose_stats layout in one object whose public fields
 * hold typed references to 25 of its child views, alongside the LinearLayout root returned by
 * getRoot. Either inflate method builds that layout and hands its root to bind, and bind can also
 * be called on a hierarchy inflated elsewhere. bind resolves each required id in turn and throws
 * on the first one it cannot find, so a returned instance never holds a null field. Views are
 * looked up once here, and later reads of the fields need no further searching.
 */
package com.dalretec.diamicropen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalretec.diamicropen.R;
import com.dalretec.diamicropen.ui.GlucoseChartView;

import androidx.viewbinding.ViewBindings;


/**
 * The constructor is private, so instances come only from bind, and every field of one instance
 * points into the same hierarchy under rootView.
 */
public final class ActivityGlucoseStatsBinding {
  /**
   * Kept private and exposed through getRoot; it is the same object bind received, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is final and assigned once in the constructor, so it keeps referring to the
   * view found at bind time even if that view is later removed from the hierarchy.
   */
  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnNextDay;

  @NonNull
  public final ImageButton btnPrevDay;

  @NonNull
  public final LinearLayout chartContainer;

  @NonNull
  public final HorizontalScrollView chartScrollView;

  /**
   * Typed as GlucoseChartView rather than a plain View, so the layout element with this id has to
   * be that class or a subclass; otherwise the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final GlucoseChartView glucoseChart;

  @NonNull
  public final LinearLayout hourlyListContainer;

  @NonNull
  public final ProgressBar progressAvg;

  @NonNull
  public final ProgressBar progressRange;

  @NonNull
  public final LinearLayout rangeBarContainer;

  @NonNull
  public final LinearLayout rangeLegendContainer;

  @NonNull
  public final LinearLayout timeLabelsContainer;

  @NonNull
  public final HorizontalScrollView timeScrollView;

  @NonNull
  public final TextView tvAge;

  @NonNull
  public final TextView tvAvg;

  @NonNull
  public final TextView tvCardSubtitle;

  @NonNull
  public final TextView tvCardTitle;

  @NonNull
  public final TextView tvCurrentGlucose;

  @NonNull
  public final TextView tvDateTitle;

  @NonNull
  public final TextView tvMinMax;

  @NonNull
  public final TextView tvNoData;

  @NonNull
  public final TextView tvRangeSummary;

  @NonNull
  public final TextView tvTrend;

  @NonNull
  public final TextView tvUnit;

  @NonNull
  public final LinearLayout yAxisContainer;

  private ActivityGlucoseStatsBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnBack,
      @NonNull ImageButton btnNextDay, @NonNull ImageButton btnPrevDay,
      @NonNull LinearLayout chartContainer, @NonNull HorizontalScrollView chartScrollView,
      @NonNull GlucoseChartView glucoseChart, @NonNull LinearLayout hourlyListContainer,
      @NonNull ProgressBar progressAvg, @NonNull ProgressBar progressRange,
      @NonNull LinearLayout rangeBarContainer, @NonNull LinearLayout rangeLegendContainer,
      @NonNull LinearLayout timeLabelsContainer, @NonNull HorizontalScrollView timeScrollView,
      @NonNull TextView tvAge, @NonNull TextView tvAvg, @NonNull TextView tvCardSubtitle,
      @NonNull TextView tvCardTitle, @NonNull TextView tvCurrentGlucose,
      @NonNull TextView tvDateTitle, @NonNull TextView tvMinMax, @NonNull TextView tvNoData,
      @NonNull TextView tvRangeSummary, @NonNull TextView tvTrend, @NonNull TextView tvUnit,
      @NonNull LinearLayout yAxisContainer) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnNextDay = btnNextDay;
    this.btnPrevDay = btnPrevDay;
    this.chartContainer = chartContainer;
    this.chartScrollView = chartScrollView;
    this.glucoseChart = glucoseChart;
    this.hourlyListContainer = hourlyListContainer;
    this.progressAvg = progressAvg;
    this.progressRange = progressRange;
    this.rangeBarContainer = rangeBarContainer;
    this.rangeLegendContainer = rangeLegendContainer;
    this.timeLabelsContainer = timeLabelsContainer;
    this.timeScrollView = timeScrollView;
    this.tvAge = tvAge;
    this.tvAvg = tvAvg;
    this.tvCardSubtitle = tvCardSubtitle;
    this.tvCardTitle = tvCardTitle;
    this.tvCurrentGlucose = tvCurrentGlucose;
    this.tvDateTitle = tvDateTitle;
    this.tvMinMax = tvMinMax;
    this.tvNoData = tvNoData;
    this.tvRangeSummary = tvRangeSummary;
    this.tvTrend = tvTrend;
    this.tvUnit = tvUnit;
    this.yAxisContainer = yAxisContainer;
  }

  /**
   * Returns the root LinearLayout, the view a caller attaches to a window or parent to show
   * everything this binding refers to.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's layout parameters from the XML are not resolved against
   * any container and nothing is attached.
   */
  @NonNull
  public static ActivityGlucoseStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGlucoseStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attachment is wanted: a non-null parent still
    // lets the inflater build matching layout parameters for the root, and attaching is done by
    // addView below so that bind receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_glucose_stats, parent, false);
    // attachToParent true with a null parent ends in a NullPointerException from parent.addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the children in a fixed order and builds a binding only if all are present. Example:
   * if the layout lacks tvAge, the first 13 lookups succeed, the break leaves id equal to
   * R.id.tvAge, and the exception message then names that id's resource.
   */
  public static ActivityGlucoseStatsBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that, after a break, it holds exactly the id whose view was
    // missing.
    int id;
    // Labeled block: success returns from inside it, so code after the block runs only when some
    // lookup broke out.
    missingId: {
      id = R.id.btnBack;
      // findChildViewById searches the descendants of rootView and returns null when none carries
      // the id; a null here is treated as a missing required view.
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnNextDay;
      ImageButton btnNextDay = ViewBindings.findChildViewById(rootView, id);
      if (btnNextDay == null) {
        break missingId;
      }

      id = R.id.btnPrevDay;
      ImageButton btnPrevDay = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevDay == null) {
        break missingId;
      }

      id = R.id.chartContainer;
      LinearLayout chartContainer = ViewBindings.findChildViewById(rootView, id);
      if (chartContainer == null) {
        break missingId;
      }

      id = R.id.chartScrollView;
      HorizontalScrollView chartScrollView =
          ViewBindings.findChildViewById(rootView, id);
      if (chartScrollView == null) {
        break missingId;
      }

      id = R.id.glucoseChart;
      GlucoseChartView glucoseChart =
          ViewBindings.findChildViewById(rootView, id);
      if (glucoseChart == null) {
        break missingId;
      }

      id = R.id.hourlyListContainer;
      LinearLayout hourlyListContainer =
          ViewBindings.findChildViewById(rootView, id);
      if (hourlyListContainer == null) {
        break missingId;
      }

      id = R.id.progressAvg;
      ProgressBar progressAvg = ViewBindings.findChildViewById(rootView, id);
      if (progressAvg == null) {
        break missingId;
      }

      id = R.id.progressRange;
      ProgressBar progressRange = ViewBindings.findChildViewById(rootView, id);
      if (progressRange == null) {
        break missingId;
      }

      id = R.id.rangeBarContainer;
      LinearLayout rangeBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (rangeBarContainer == null) {
        break missingId;
      }

      id = R.id.rangeLegendContainer;
      LinearLayout rangeLegendContainer =
          ViewBindings.findChildViewById(rootView, id);
      if (rangeLegendContainer == null) {
        break missingId;
      }

      id = R.id.timeLabelsContainer;
      LinearLayout timeLabelsContainer =
          ViewBindings.findChildViewById(rootView, id);
      if (timeLabelsContainer == null) {
        break missingId;
      }

      id = R.id.timeScrollView;
      HorizontalScrollView timeScrollView =
          ViewBindings.findChildViewById(rootView, id);
      if (timeScrollView == null) {
        break missingId;
      }

      id = R.id.tvAge;
      TextView tvAge = ViewBindings.findChildViewById(rootView, id);
      if (tvAge == null) {
        break missingId;
      }

      id = R.id.tvAvg;
      TextView tvAvg = ViewBindings.findChildViewById(rootView, id);
      if (tvAvg == null) {
        break missingId;
      }

      id = R.id.tvCardSubtitle;
      TextView tvCardSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardSubtitle == null) {
        break missingId;
      }

      id = R.id.tvCardTitle;
      TextView tvCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardTitle == null) {
        break missingId;
      }

      id = R.id.tvCurrentGlucose;
      TextView tvCurrentGlucose = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentGlucose == null) {
        break missingId;
      }

      id = R.id.tvDateTitle;
      TextView tvDateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDateTitle == null) {
        break missingId;
      }

      id = R.id.tvMinMax;
      TextView tvMinMax = ViewBindings.findChildViewById(rootView, id);
      if (tvMinMax == null) {
        break missingId;
      }

      id = R.id.tvNoData;
      TextView tvNoData = ViewBindings.findChildViewById(rootView, id);
      if (tvNoData == null) {
        break missingId;
      }

      id = R.id.tvRangeSummary;
      TextView tvRangeSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvRangeSummary == null) {
        break missingId;
      }

      id = R.id.tvTrend;
      TextView tvTrend = ViewBindings.findChildViewById(rootView, id);
      if (tvTrend == null) {
        break missingId;
      }

      id = R.id.tvUnit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      // Last required id; reaching the return below means all 25 views were found.
      id = R.id.yAxisContainer;
      LinearLayout yAxisContainer = ViewBindings.findChildViewById(rootView, id);
      if (yAxisContainer == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; another root type would raise
      // ClassCastException here instead of the missing-view exception.
      return new ActivityGlucoseStatsBinding((LinearLayout) rootView, btnBack, btnNextDay,
          btnPrevDay, chartContainer, chartScrollView, glucoseChart, hourlyListContainer,
          progressAvg, progressRange, rangeBarContainer, rangeLegendContainer, timeLabelsContainer,
          timeScrollView, tvAge, tvAvg, tvCardSubtitle, tvCardTitle, tvCurrentGlucose, tvDateTitle,
          tvMinMax, tvNoData, tvRangeSummary, tvTrend, tvUnit, yAxisContainer);
    }
    // Converts the numeric id into its resource name, in package:type/entry form, so the message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Signalled as a NullPointerException carrying that name; callers of bind or inflate receive
    // it directly because nothing here catches it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
