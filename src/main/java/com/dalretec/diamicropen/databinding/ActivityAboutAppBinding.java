/*
 * Inflates or wraps the about-app layout and holds typed references to its scroll-view root, four
 * Material buttons, two clickable linear layouts and two text views. Both inflate overloads hand
 * the new root to bind, which looks up every view by ID before building the object, so a returned
 * instance never holds a missing view. All fields are final and set once in the private
 * constructor.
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

import com.dalretec.diamicropen.R;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;


/**
 * The constructor is private, so an instance can only come from bind, called directly or through
 * inflate.
 */
public final class ActivityAboutAppBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnCheckUpdate;

  @NonNull
  public final MaterialButton btnLogout;

  @NonNull
  public final MaterialButton btnResetSettings;

  @NonNull
  public final MaterialButton btnRestartApp;

  @NonNull
  public final LinearLayout btnTelegram;

  @NonNull
  public final LinearLayout btnWebsite;

  @NonNull
  public final TextView tvBuildDate;

  @NonNull
  public final TextView tvVersion;

  private ActivityAboutAppBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnCheckUpdate, @NonNull MaterialButton btnLogout,
      @NonNull MaterialButton btnResetSettings, @NonNull MaterialButton btnRestartApp,
      @NonNull LinearLayout btnTelegram, @NonNull LinearLayout btnWebsite,
      @NonNull TextView tvBuildDate, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.btnCheckUpdate = btnCheckUpdate;
    this.btnLogout = btnLogout;
    this.btnResetSettings = btnResetSettings;
    this.btnRestartApp = btnRestartApp;
    this.btnTelegram = btnTelegram;
    this.btnWebsite = btnWebsite;
    this.tvBuildDate = tvBuildDate;
    this.tvVersion = tvVersion;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutAppBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, any layout_* attributes on the layout's root have no
    // parent to apply to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes inflate return the layout's own root rather than the parent, which
    // is what bind needs. The parent is still used to build layout params, and attaching happens
    // on the next line only when requested.
    View root = inflater.inflate(R.layout.activity_about_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutAppBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.btnCheckUpdate;
      MaterialButton btnCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckUpdate == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      MaterialButton btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnResetSettings;
      MaterialButton btnResetSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnResetSettings == null) {
        break missingId;
      }

      id = R.id.btnRestartApp;
      MaterialButton btnRestartApp = ViewBindings.findChildViewById(rootView, id);
      if (btnRestartApp == null) {
        break missingId;
      }

      id = R.id.btnTelegram;
      LinearLayout btnTelegram = ViewBindings.findChildViewById(rootView, id);
      if (btnTelegram == null) {
        break missingId;
      }

      id = R.id.btnWebsite;
      LinearLayout btnWebsite = ViewBindings.findChildViewById(rootView, id);
      if (btnWebsite == null) {
        break missingId;
      }

      id = R.id.tvBuildDate;
      TextView tvBuildDate = ViewBindings.findChildViewById(rootView, id);
      if (tvBuildDate == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a ScrollView; a root of any other type
      // throws ClassCastException here.
      return new ActivityAboutAppBinding((ScrollView) rootView, btnCheckUpdate, btnLogout,
          btnResetSettings, btnRestartApp, btnTelegram, btnWebsite, tvBuildDate, tvVersion);
    }
    // id still holds the lookup that failed. For example, if tvBuildDate is absent, btnWebsite was
    // found just before it, the block breaks, and the message names tvBuildDate; any views already
    // found are dropped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
