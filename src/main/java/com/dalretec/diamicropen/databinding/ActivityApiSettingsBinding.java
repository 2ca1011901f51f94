/*
 * Binds the activity_api_settings layout, whose top-level view is a ScrollView, to seven typed
 * child references. inflate produces the tree and always routes it through bind. bind resolves the
 * children in declaration order and constructs the binding only when none is missing. Otherwise it
 * builds a message from the first missing id's resource name and passes it to
 * a NullPointerException.
 */
package com.dalretec.diamicropen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalretec.diamicropen.R;

import androidx.viewbinding.ViewBindings;


public final class ActivityApiSettingsBinding implements ViewBinding {
  /**
   * Set only through bind's cast, so it is the same object that was inflated or passed in.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText apiKeyInput;

  @NonNull
  public final Button btnCheckLicense;

  @NonNull
  public final Button btnSaveApiKey;

  @NonNull
  public final TextView tvCurrentKey;

  @NonNull
  public final TextView tvLicenseDays;

  @NonNull
  public final TextView tvLicenseExpiry;

  @NonNull
  public final TextView tvLicenseStatus;

  /**
   * Reachable only from bind, which guarantees all seven children were found.
   */
  private ActivityApiSettingsBinding(@NonNull ScrollView rootView, @NonNull EditText apiKeyInput,
      @NonNull Button btnCheckLicense, @NonNull Button btnSaveApiKey,
      @NonNull TextView tvCurrentKey, @NonNull TextView tvLicenseDays,
      @NonNull TextView tvLicenseExpiry, @NonNull TextView tvLicenseStatus) {
    this.rootView = rootView;
    this.apiKeyInput = apiKeyInput;
    this.btnCheckLicense = btnCheckLicense;
    this.btnSaveApiKey = btnSaveApiKey;
    this.tvCurrentKey = tvCurrentKey;
    this.tvLicenseDays = tvLicenseDays;
    this.tvLicenseExpiry = tvLicenseExpiry;
    this.tvLicenseStatus = tvLicenseStatus;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityApiSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityApiSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches by itself (attachToRoot is false), so the returned view is the
    // layout root and not the parent.
    View root = inflater.inflate(R.layout.activity_api_settings, parent, false);
    // Manual attachment requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityApiSettingsBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // A break leaves this block with id naming the lookup that failed; completing every lookup
    // returns before the block ends.
    missingId: {
      // Checks stop at the first absence: if apiKeyInput is missing, the later ids are never
      // looked up.
      id = R.id.apiKeyInput;
      EditText apiKeyInput = ViewBindings.findChildViewById(rootView, id);
      if (apiKeyInput == null) {
        break missingId;
      }

      id = R.id.btnCheckLicense;
      Button btnCheckLicense = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckLicense == null) {
        break missingId;
      }

      id = R.id.btnSaveApiKey;
      Button btnSaveApiKey = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveApiKey == null) {
        break missingId;
      }

      id = R.id.tvCurrentKey;
      TextView tvCurrentKey = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentKey == null) {
        break missingId;
      }

      id = R.id.tvLicenseDays;
      TextView tvLicenseDays = ViewBindings.findChildViewById(rootView, id);
      if (tvLicenseDays == null) {
        break missingId;
      }

      id = R.id.tvLicenseExpiry;
      TextView tvLicenseExpiry = ViewBindings.findChildViewById(rootView, id);
      if (tvLicenseExpiry == null) {
        break missingId;
      }

      id = R.id.tvLicenseStatus;
      TextView tvLicenseStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvLicenseStatus == null) {
        break missingId;
      }

      // The ScrollView cast holds only if the given root is one; any other root type throws
      // ClassCastException here.
      return new ActivityApiSettingsBinding((ScrollView) rootView, apiKeyInput, btnCheckLicense,
          btnSaveApiKey, tvCurrentKey, tvLicenseDays, tvLicenseExpiry, tvLicenseStatus);
    }
    // Converts the numeric id into its full resource name for the failure message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
