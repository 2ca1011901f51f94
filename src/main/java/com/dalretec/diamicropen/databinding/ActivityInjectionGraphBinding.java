/*
 * Binds the activity_injection_graph layout: its LinearLayout root plus 14 child views, each
 * resolved once and stored in a final public field. inflate builds the layout and forwards the
 * root to bind, and bind can also wrap a hierarchy inflated elsewhere. bind checks the ids one
 * after another and throws on the first that has no matching view, so any instance that exists has
 * all 14 references set.
 */
package com.dalretec.diamicropen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalretec.diamicropen.R;

import androidx.viewbinding.ViewBindings;


/**
 * No public constructor; bind is the single way to get an instance, which keeps every field tied
 * to one root.
 */
public final class ActivityInjectionGraphBinding {
  /**
   * The view handed to bind, held as a LinearLayout and returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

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

  @NonNull
  public final LinearLayout injectionListContainer;

  @NonNull
  public final LinearLayout timeLabelsContainer;

  @NonNull
  public final HorizontalScrollView timeScrollView;

  @NonNull
  public final TextView tvAvgDose;

  @NonNull
  public final TextView tvDateTitle;

  @NonNull
  public final TextView tvNoData;

  @NonNull
  public final TextView tvTotalDose;

  @NonNull
  public final TextView tvTotalInjections;

  @NonNull
  public final LinearLayout yAxisContainer;

  /**
   * Stores the references exactly as bind found them; it performs no checks of its own, relying on
   * bind to have rejected nulls first.
   */
  private ActivityInjectionGraphBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnBack, @NonNull ImageButton btnNextDay,
      @NonNull ImageButton btnPrevDay, @NonNull LinearLayout chartContainer,
      @NonNull HorizontalScrollView chartScrollView,
      @NonNull LinearLayout injectionListContainer,
      @NonNull LinearLayout timeLabelsContainer, @NonNull HorizontalScrollView timeScrollView,
      @NonNull TextView tvAvgDose, @NonNull TextView tvDateTitle, @NonNull TextView tvNoData,
      @NonNull TextView tvTotalDose, @NonNull TextView tvTotalInjections,
      @NonNull LinearLayout yAxisContainer) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnNextDay = btnNextDay;
    this.btnPrevDay = btnPrevDay;
    this.chartContainer = chartContainer;
    this.chartScrollView = chartScrollView;
    this.injectionListContainer = injectionListContainer;
    this.timeLabelsContainer = timeLabelsContainer;
    this.timeScrollView = timeScrollView;
    this.tvAvgDose = tvAvgDose;
    this.tvDateTitle = tvDateTitle;
    this.tvNoData = tvNoData;
    this.tvTotalDose = tvTotalDose;
    this.tvTotalInjections = tvTotalInjections;
    this.yAxisContainer = yAxisContainer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for the three-argument form with no parent and no attachment; the returned root is
   * left for the caller to attach.
   */
  @NonNull
  public static ActivityInjectionGraphBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInjectionGraphBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own root; had it been true the
    // inflater would return the parent, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_injection_graph, parent, false);
    if (attachToParent) {
      // Attachment happens only after inflation, and needs a non-null parent when attachToParent
      // is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example of the failure path: if injectionListContainer is absent, the five earlier lookups
   * pass, id is left at R.id.injectionListContainer, and the thrown message ends with that id's
   * resource name.
   */
  public static ActivityInjectionGraphBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by break is the only way to reach the exception below; the success path
    // returns from inside.
    missingId: {
      id = R.id.btnBack;
      // Returns null when no descendant of rootView has this id, and that null aborts the whole
      // bind.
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

      id = R.id.injectionListContainer;
      LinearLayout injectionListContainer =
          ViewBindings.findChildViewById(rootView, id);
      if (injectionListContainer == null) {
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

      id = R.id.tvAvgDose;
      TextView tvAvgDose = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgDose == null) {
        break missingId;
      }

      id = R.id.tvDateTitle;
      TextView tvDateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDateTitle == null) {
        break missingId;
      }

      id = R.id.tvNoData;
      TextView tvNoData = ViewBindings.findChildViewById(rootView, id);
      if (tvNoData == null) {
        break missingId;
      }

      id = R.id.tvTotalDose;
      TextView tvTotalDose = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalDose == null) {
        break missingId;
      }

      id = R.id.tvTotalInjections;
      TextView tvTotalInjections = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalInjections == null) {
        break missingId;
      }

      id = R.id.yAxisContainer;
      LinearLayout yAxisContainer = ViewBindings.findChildViewById(rootView, id);
      if (yAxisContainer == null) {
        break missingId;
      }

      // Casting the root assumes the layout's top element is a LinearLayout.
      return new ActivityInjectionGraphBinding((LinearLayout) rootView, btnBack, btnNextDay,
          btnPrevDay, chartContainer, chartScrollView, injectionListContainer, timeLabelsContainer,
          timeScrollView, tvAvgDose, tvDateTitle, tvNoData, tvTotalDose, tvTotalInjections,
          yAxisContainer);
    }
    // getResourceName maps the int id back to a package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
