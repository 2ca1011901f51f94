/*
 * Wraps the activity_license layout, whose root is a ConstraintLayout, and exposes 11 of its child
 * views through final public fields. The inflate methods create the layout and pass its root to
 * bind, which resolves each id in sequence and throws on the first missing one, so a returned
 * binding has no null field.
 */
package com.dalretec.diamicropen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalretec.diamicropen.R;

import androidx.viewbinding.ViewBindings;


public final class ActivityLicenseBinding {
  /**
   * Unlike the fields below, typed as ConstraintLayout because bind casts the received root to
   * that class; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAction;

  @NonNull
  public final Button btnConnect;

  @NonNull
  public final FrameLayout contentContainer;

  /**
   * Held as an EditText, so the element with this id in the layout must be an EditText or a
   * subclass for bind to succeed.
   */
  @NonNull
  public final EditText etApiKey;

  @NonNull
  public final LinearLayout inputLayout;

  @NonNull
  public final LinearLayout progressLayout;

  @NonNull
  public final LinearLayout resultLayout;

  @NonNull
  public final TextView tvLoading;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private; reached only from bind once all 11 views are found.
   */
  private ActivityLicenseBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnAction,
      @NonNull Button btnConnect, @NonNull FrameLayout contentContainer,
      @NonNull EditText etApiKey, @NonNull LinearLayout inputLayout,
      @NonNull LinearLayout progressLayout, @NonNull LinearLayout resultLayout,
      @NonNull TextView tvLoading, @NonNull TextView tvResult, @NonNull TextView tvSubtitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.btnConnect = btnConnect;
    this.contentContainer = contentContainer;
    this.etApiKey = etApiKey;
    this.inputLayout = inputLayout;
    this.progressLayout = progressLayout;
    this.resultLayout = resultLayout;
    this.tvLoading = tvLoading;
    this.tvResult = tvResult;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLicenseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used for layout parameters during inflation and, when attachToParent is true, as the
   * container for addView; in that case it must not be null.
   */
  @NonNull
  public static ActivityLicenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_license, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Walks btnAction through tvTitle in a fixed order. If etApiKey were missing, id would still
   * equal R.id.etApiKey after the break and the exception would name that resource, even though
   * btnAction, btnConnect and contentContainer were found.
   */
  public static ActivityLicenseBinding bind(@NonNull View rootView) {
    int id;
    // Any break skips the return at the end of this block, falling through to the exception.
    missingId: {
      id = R.id.btnAction;
      Button btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.btnConnect;
      Button btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.etApiKey;
      EditText etApiKey = ViewBindings.findChildViewById(rootView, id);
      if (etApiKey == null) {
        break missingId;
      }

      id = R.id.inputLayout;
      LinearLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.progressLayout;
      LinearLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.resultLayout;
      LinearLayout resultLayout = ViewBindings.findChildViewById(rootView, id);
      if (resultLayout == null) {
        break missingId;
      }

      id = R.id.tvLoading;
      TextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      id = R.id.tvResult;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root of any class other than ConstraintLayout fails this cast with ClassCastException.
      return new ActivityLicenseBinding((ConstraintLayout) rootView, btnAction, btnConnect,
          contentContainer, etApiKey, inputLayout, progressLayout, resultLayout, tvLoading,
          tvResult, tvSubtitle, tvTitle);
    }
    // Turns the failing id into its resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
