/*
 * Binds the views of the export data screen layout to typed fields so callers can reach them
 * without repeated lookups. A caller either inflates the layout through one of the inflate methods
 * or passes an existing view tree to bind, which both end in the same lookup. Bind searches for
 * five child views by ID and fails with a NullPointerException naming the first one missing. The
 * resulting object holds the root layout plus the back button, three export cards and a progress
 * bar.
 */
package com.dalretec.diamicropen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalretec.diamicropen.R;

import androidx.viewbinding.ViewBindings;


public final class ActivityExportDataBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final LinearLayout export24hCard;

  @NonNull
  public final LinearLayout export30dCard;

  @NonNull
  public final LinearLayout export7dCard;

  @NonNull
  public final ProgressBar progressExport;

  /**
   * Private, so instances come only from bind after every view lookup has succeeded.
   */
  private ActivityExportDataBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnBack,
      @NonNull LinearLayout export24hCard, @NonNull LinearLayout export30dCard,
      @NonNull LinearLayout export7dCard, @NonNull ProgressBar progressExport) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.export24hCard = export24hCard;
    this.export30dCard = export30dCard;
    this.export7dCard = export7dCard;
    this.progressExport = progressExport;
  }

  /**
   * Same object as getRootView, but typed as a plain View.
   */
  @NonNull
  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ActivityExportDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExportDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets it supply layout parameters, while attaching is left to the explicit
    // addView below.
    View root = inflater.inflate(R.layout.activity_export_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExportDataBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id on the first missing view and
    // skips the remaining lookups.
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.export24hCard;
      LinearLayout export24hCard = ViewBindings.findChildViewById(rootView, id);
      if (export24hCard == null) {
        break missingId;
      }

      id = R.id.export30dCard;
      LinearLayout export30dCard = ViewBindings.findChildViewById(rootView, id);
      if (export30dCard == null) {
        break missingId;
      }

      id = R.id.export7dCard;
      LinearLayout export7dCard = ViewBindings.findChildViewById(rootView, id);
      if (export7dCard == null) {
        break missingId;
      }

      id = R.id.progressExport;
      ProgressBar progressExport = ViewBindings.findChildViewById(rootView, id);
      if (progressExport == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other type throws ClassCastException.
      return new ActivityExportDataBinding((LinearLayout) rootView, btnBack, export24hCard,
          export30dCard, export7dCard, progressExport);
    }
    // Turns the numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
