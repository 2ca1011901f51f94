/*
 * Holds typed references to the views of the restore dialog layout: seven check boxes, a radio
 * group with two radio buttons, and a text view, all under a ScrollView root. Callers either
 * inflate the layout through one of the inflate overloads, which always finish in bind, or pass an
 * already inflated view straight to bind. bind looks up each child by ID in a fixed order and
 * builds the object only when every view is found. Otherwise it reports the first ID it could not
 * find and returns null.
 */
package com.dalretec.diamicropen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalretec.diamicropen.R;

import androidx.viewbinding.ViewBindings;


public final class DialogRestoreBinding implements ViewBinding {
  /**
   * The root is private and exposed only through getRoot, which narrows the ViewBinding return
   * type to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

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
  public final RadioButton radioMerge;

  @NonNull
  public final RadioGroup radioMode;

  @NonNull
  public final RadioButton radioReplace;

  @NonNull
  public final TextView tvBackupInfo;

  /**
   * Only bind calls this, and only after every lookup returned a view, so each field of a built
   * instance is non-null.
   */
  private DialogRestoreBinding(@NonNull ScrollView rootView, @NonNull CheckBox chkApiKey,
      @NonNull CheckBox chkBoluses, @NonNull CheckBox chkEvents, @NonNull CheckBox chkGdia,
      @NonNull CheckBox chkGlucose, @NonNull CheckBox chkInjections, @NonNull CheckBox chkSettings,
      @NonNull RadioButton radioMerge, @NonNull RadioGroup radioMode,
      @NonNull RadioButton radioReplace, @NonNull TextView tvBackupInfo) {
    this.rootView = rootView;
    this.chkApiKey = chkApiKey;
    this.chkBoluses = chkBoluses;
    this.chkEvents = chkEvents;
    this.chkGdia = chkGdia;
    this.chkGlucose = chkGlucose;
    this.chkInjections = chkInjections;
    this.chkSettings = chkSettings;
    this.radioMerge = radioMerge;
    this.radioMode = radioMode;
    this.radioReplace = radioReplace;
    this.tvBackupInfo = tvBackupInfo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is never attached; the caller must add getRoot() to a
   * hierarchy or hand it to a dialog.
   */
  public static DialogRestoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogRestoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can derive layout params for the root. attachToRoot is
    // false, so the inflater returns the root itself and attaching is left to the flag below.
    View root = inflater.inflate(R.layout.dialog_restore, parent, false);
    // parent is nullable, but it must be non-null when attachToParent is true, because addView on
    // null throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogRestoreBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching, so after a break id names the first view not
    // found. For example, if chkEvents is absent, the message names R.id.chkEvents and the later
    // views are never looked up.
    missingId: {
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

      id = R.id.radioMerge;
      RadioButton radioMerge = ViewBindings.findChildViewById(rootView, id);
      if (radioMerge == null) {
        break missingId;
      }

      id = R.id.radioMode;
      RadioGroup radioMode = ViewBindings.findChildViewById(rootView, id);
      if (radioMode == null) {
        break missingId;
      }

      id = R.id.radioReplace;
      RadioButton radioReplace = ViewBindings.findChildViewById(rootView, id);
      if (radioReplace == null) {
        break missingId;
      }

      id = R.id.tvBackupInfo;
      TextView tvBackupInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvBackupInfo == null) {
        break missingId;
      }

      // A root that is not a ScrollView fails this cast with a ClassCastException instead of going
      // through the missing-ID report.
      return new DialogRestoreBinding((ScrollView) rootView, chkApiKey, chkBoluses, chkEvents,
          chkGdia, chkGlucose, chkInjections, chkSettings, radioMerge, radioMode, radioReplace,
          tvBackupInfo);
    }
    // This point is reached only through a break. getResourceName turns the numeric ID into its
    // full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
