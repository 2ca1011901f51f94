/*
 * Gives typed access to the views in the activity_backup_restore layout: a back button, seven
 * check boxes, a progress bar, three LinearLayout containers and a text view, all under a
 * LinearLayout root. Both inflate overloads inflate the layout and delegate to bind. bind looks
 * the thirteen children up in a fixed order and constructs the binding only if all are present.
 * Otherwise it reports the first missing id through a NullPointerException. The binding holds only
 * final references, so it has no lifecycle of its own.
 */
package com.dalretec.diamicropen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalretec.diamicropen.R;

import androidx.viewbinding.ViewBindings;


public final class ActivityBackupRestoreBinding implements ViewBinding {
  /**
   * Stores the root after bind's LinearLayout cast; a root of another type would throw before
   * construction.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is final and non-null by construction, since bind checks each lookup before
   * calling the constructor.
   */
  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final CheckBox chkApiKey;

  @NonNull
  public final CheckBox chkBoluses;

  @NonNull
  public final CheckBox chkEvents;

  @NonNull
  public final CheckBox chkGdia;

  @NonNull
  public final CheckBox chkGlucose;

  @NonNull
  public final CheckBox chkInjections;

  @NonNull
  public final CheckBox chkSettings;

  @NonNull
  public final ProgressBar progressBackup;

  @NonNull
  public final LinearLayout restoreCard;

  @NonNull
  public final LinearLayout saveCard;

  @NonNull
  public final LinearLayout shareCard;

  @NonNull
  public final TextView tvStorageSummary;

  /**
   * Private: only bind creates instances, after confirming that every child exists under rootView.
   */
  private ActivityBackupRestoreBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnBack, @NonNull CheckBox chkApiKey, @NonNull CheckBox chkBoluses,
      @NonNull CheckBox chkEvents, @NonNull CheckBox chkGdia, @NonNull CheckBox chkGlucose,
      @NonNull CheckBox chkInjections, @NonNull CheckBox chkSettings,
      @NonNull ProgressBar progressBackup, @NonNull LinearLayout restoreCard,
      @NonNull LinearLayout saveCard, @NonNull LinearLayout shareCard,
      @NonNull TextView tvStorageSummary) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.chkApiKey = chkApiKey;
    this.chkBoluses = chkBoluses;
    this.chkEvents = chkEvents;
    this.chkGdia = chkGdia;
    this.chkGlucose = chkGlucose;
    this.chkInjections = chkInjections;
    this.chkSettings = chkSettings;
    this.progressBackup = progressBackup;
    this.restoreCard = restoreCard;
    this.saveCard = saveCard;
    this.shareCard = shareCard;
    this.tvStorageSummary = tvStorageSummary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the exact view stored at construction, not a new or copied one.
    return rootView;
  }

  @NonNull
  public static ActivityBackupRestoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating detached with no parent; the root's declared layout params are then
    // not applied by LayoutInflater.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBackupRestoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so root is always the layout's top view even when a parent
    // is given.
    View root = inflater.inflate(R.layout.activity_backup_restore, parent, false);
    // Attaching is done manually and needs a non-null parent; true with a null parent ends in a
    // call on null.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflated tree passes through the same checks as a view handed directly to bind.
    return bind(root);
  }

  @NonNull
  public static ActivityBackupRestoreBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // A labeled block stands in for a chain of nested ifs: any failed lookup breaks to the shared
    // error path, and id still identifies the failure there.
    missingId: {
      // Ids are checked in field order, so if chkEvents and tvStorageSummary were both missing,
      // the message would name only chkEvents.
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.chkApiKey;
      CheckBox chkApiKey = ViewBindings.findChildViewById(rootView, id);
      if (chkApiKey == null) {
        break missingId;
      }

      id = R.id.chkBoluses;
      CheckBox chkBoluses = ViewBindings.findChildViewById(rootView, id);
      if (chkBoluses == null) {
        break missingId;
      }

      id = R.id.chkEvents;
      CheckBox chkEvents = ViewBindings.findChildViewById(rootView, id);
      if (chkEvents == null) {
        break missingId;
      }

      id = R.id.chkGdia;
      CheckBox chkGdia = ViewBindings.findChildViewById(rootView, id);
      if (chkGdia == null) {
        break missingId;
      }

      id = R.id.chkGlucose;
      CheckBox chkGlucose = ViewBindings.findChildViewById(rootView, id);
      if (chkGlucose == null) {
        break missingId;
      }

      id = R.id.chkInjections;
      CheckBox chkInjections = ViewBindings.findChildViewById(rootView, id);
      if (chkInjections == null) {
        break missingId;
      }

      id = R.id.chkSettings;
      CheckBox chkSettings = ViewBindings.findChildViewById(rootView, id);
      if (chkSettings == null) {
        break missingId;
      }

      id = R.id.progressBackup;
      ProgressBar progressBackup = ViewBindings.findChildViewById(rootView, id);
      if (progressBackup == null) {
        break missingId;
      }

      id = R.id.restoreCard;
      LinearLayout restoreCard = ViewBindings.findChildViewById(rootView, id);
      if (restoreCard == null) {
        break missingId;
      }

      id = R.id.saveCard;
      LinearLayout saveCard = ViewBindings.findChildViewById(rootView, id);
      if (saveCard == null) {
        break missingId;
      }

      id = R.id.shareCard;
      LinearLayout shareCard = ViewBindings.findChildViewById(rootView, id);
      if (shareCard == null) {
        break missingId;
      }

      id = R.id.tvStorageSummary;
      TextView tvStorageSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvStorageSummary == null) {
        break missingId;
      }

      // Only reached once all thirteen children were found; the root must be a LinearLayout for
      // this cast to succeed.
      return new ActivityBackupRestoreBinding((LinearLayout) rootView, btnBack, chkApiKey,
          chkBoluses, chkEvents, chkGdia, chkGlucose, chkInjections, chkSettings, progressBackup,
          restoreCard, saveCard, shareCard, tvStorageSummary);
    }
    // Turns the failing numeric id into a package:type/entry name so the message points at a
    // specific resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
