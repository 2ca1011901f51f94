/*
 * Inflates or wraps the active-insulin settings layout and exposes typed references to its views:
 * a scroll-view root, one linear container, four cards, two Material sliders, a switch and nine
 * text views. The inflate overload that takes a parent may add the new root to it, then passes
 * that root to bind; the one-argument form uses no parent. bind resolves all seventeen child views
 * in a fixed order and returns an instance only when every one is found; otherwise it throws,
 * naming the first missing ID. Once construction succeeds, each field is final and non-null.
 */
package com.dalretec.diamicropen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import com.dalretec.diamicropen.R;

import androidx.viewbinding.ViewBindings;


/**
 * No public constructor exists, so every instance is produced by bind, either called directly or
 * reached through inflate.
 */
public final class ActivityActiveInsulinSettingsBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout bolusListContainer;

  @NonNull
  public final CardView cardCurrentStatus;

  @NonNull
  public final CardView cardDuration;

  @NonNull
  public final CardView cardHistory;

  @NonNull
  public final CardView cardOnset;

  @NonNull
  public final com.google.android.material.slider.Slider sliderDuration;

  @NonNull
  public final com.google.android.material.slider.Slider sliderOnset;

  @NonNull
  public final SwitchCompat switchActiveInsulin;

  @NonNull
  public final TextView tvActiveInsulinStatus;

  @NonNull
  public final TextView tvActiveInsulinValue;

  @NonNull
  public final TextView tvDurationDescription;

  @NonNull
  public final TextView tvDurationValue;

  @NonNull
  public final TextView tvLastBolus;

  @NonNull
  public final TextView tvNoActiveBoluses;

  @NonNull
  public final TextView tvOnsetDescription;

  @NonNull
  public final TextView tvOnsetValue;

  @NonNull
  public final TextView tvRecommendation;

  /**
   * No checks happen here; bind has already confirmed that every argument is non-null before it
   * calls this constructor.
   */
  private ActivityActiveInsulinSettingsBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout bolusListContainer, @NonNull CardView cardCurrentStatus,
      @NonNull CardView cardDuration, @NonNull CardView cardHistory, @NonNull CardView cardOnset,
      @NonNull com.google.android.material.slider.Slider sliderDuration,
      @NonNull com.google.android.material.slider.Slider sliderOnset,
      @NonNull SwitchCompat switchActiveInsulin, @NonNull TextView tvActiveInsulinStatus,
      @NonNull TextView tvActiveInsulinValue, @NonNull TextView tvDurationDescription,
      @NonNull TextView tvDurationValue, @NonNull TextView tvLastBolus,
      @NonNull TextView tvNoActiveBoluses, @NonNull TextView tvOnsetDescription,
      @NonNull TextView tvOnsetValue, @NonNull TextView tvRecommendation) {
    this.rootView = rootView;
    this.bolusListContainer = bolusListContainer;
    this.cardCurrentStatus = cardCurrentStatus;
    this.cardDuration = cardDuration;
    this.cardHistory = cardHistory;
    this.cardOnset = cardOnset;
    this.sliderDuration = sliderDuration;
    this.sliderOnset = sliderOnset;
    this.switchActiveInsulin = switchActiveInsulin;
    this.tvActiveInsulinStatus = tvActiveInsulinStatus;
    this.tvActiveInsulinValue = tvActiveInsulinValue;
    this.tvDurationDescription = tvDurationDescription;
    this.tvDurationValue = tvDurationValue;
    this.tvLastBolus = tvLastBolus;
    this.tvNoActiveBoluses = tvNoActiveBoluses;
    this.tvOnsetDescription = tvOnsetDescription;
    this.tvOnsetValue = tvOnsetValue;
    this.tvRecommendation = tvRecommendation;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityActiveInsulinSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout's root keeps no layout params from a container and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityActiveInsulinSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's root and not the parent. The
    // parent still supplies layout params, and attaching is done separately below when requested.
    View root = inflater.inflate(R.layout.activity_active_insulin_settings, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true, because it is
      // dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityActiveInsulinSettingsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      // The lookups follow field declaration order, and that order decides which ID is reported
      // when several views are missing. For example, if both cardHistory and tvOnsetValue are
      // absent, the block breaks at cardHistory and tvOnsetValue is never checked.
      id = R.id.bolusListContainer;
      LinearLayout bolusListContainer = ViewBindings.findChildViewById(rootView, id);
      if (bolusListContainer == null) {
        break missingId;
      }

      id = R.id.cardCurrentStatus;
      CardView cardCurrentStatus = ViewBindings.findChildViewById(rootView, id);
      if (cardCurrentStatus == null) {
        break missingId;
      }

      id = R.id.cardDuration;
      CardView cardDuration = ViewBindings.findChildViewById(rootView, id);
      if (cardDuration == null) {
        break missingId;
      }

      id = R.id.cardHistory;
      CardView cardHistory = ViewBindings.findChildViewById(rootView, id);
      if (cardHistory == null) {
        break missingId;
      }

      id = R.id.cardOnset;
      CardView cardOnset = ViewBindings.findChildViewById(rootView, id);
      if (cardOnset == null) {
        break missingId;
      }

      id = R.id.sliderDuration;
      // findChildViewById takes its generic return type from the assignment target, so the Slider
      // needs no explicit cast. If a view with this ID has a different type, the implicit cast at
      // assignment throws ClassCastException.
      com.google.android.material.slider.Slider sliderDuration =
          ViewBindings.findChildViewById(rootView, id);
      if (sliderDuration == null) {
        break missingId;
      }

      id = R.id.sliderOnset;
      com.google.android.material.slider.Slider sliderOnset =
          ViewBindings.findChildViewById(rootView, id);
      if (sliderOnset == null) {
        break missingId;
      }

      id = R.id.switchActiveInsulin;
      SwitchCompat switchActiveInsulin = ViewBindings.findChildViewById(rootView, id);
      if (switchActiveInsulin == null) {
        break missingId;
      }

      id = R.id.tvActiveInsulinStatus;
      TextView tvActiveInsulinStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvActiveInsulinStatus == null) {
        break missingId;
      }

      id = R.id.tvActiveInsulinValue;
      TextView tvActiveInsulinValue = ViewBindings.findChildViewById(rootView, id);
      if (tvActiveInsulinValue == null) {
        break missingId;
      }

      id = R.id.tvDurationDescription;
      TextView tvDurationDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationDescription == null) {
        break missingId;
      }

      id = R.id.tvDurationValue;
      TextView tvDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationValue == null) {
        break missingId;
      }

      id = R.id.tvLastBolus;
      TextView tvLastBolus = ViewBindings.findChildViewById(rootView, id);
      if (tvLastBolus == null) {
        break missingId;
      }

      id = R.id.tvNoActiveBoluses;
      TextView tvNoActiveBoluses = ViewBindings.findChildViewById(rootView, id);
      if (tvNoActiveBoluses == null) {
        break missingId;
      }

      id = R.id.tvOnsetDescription;
      TextView tvOnsetDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvOnsetDescription == null) {
        break missingId;
      }

      id = R.id.tvOnsetValue;
      TextView tvOnsetValue = ViewBindings.findChildViewById(rootView, id);
      if (tvOnsetValue == null) {
        break missingId;
      }

      id = R.id.tvRecommendation;
      TextView tvRecommendation = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendation == null) {
        break missingId;
      }

      // The cast requires the layout's top-level view to be a ScrollView; a root of any other type
      // throws ClassCastException here.
      return new ActivityActiveInsulinSettingsBinding((ScrollView) rootView, bolusListContainer,
          cardCurrentStatus, cardDuration, cardHistory, cardOnset, sliderDuration, sliderOnset,
          switchActiveInsulin, tvActiveInsulinStatus, tvActiveInsulinValue, tvDurationDescription,
          tvDurationValue, tvLastBolus, tvNoActiveBoluses, tvOnsetDescription, tvOnsetValue,
          tvRecommendation);
    }
    // getResourceName turns the integer ID that failed into its full "package:type/entry" name, so
    // the message identifies the view by name instead of by a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException at bind time, so it is not deferred to
    // the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
