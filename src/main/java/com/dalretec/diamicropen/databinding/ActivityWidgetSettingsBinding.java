/*
 * Inflates the widget-settings layout and holds typed references to thirty-three child views plus
 * its ScrollView root. Among them are three radio groups and nine radio buttons, six
 * SwitchMaterial toggles, a save button, and a set of preview views inside a FrameLayout
 * container. The inflate methods create the tree and hand it to bind, which checks every child in
 * alphabetical order of id name before it constructs the object. A returned binding therefore has
 * all fields non-null and fixed, and any missing view stops binding with an exception that names
 * the first absent id.
 */
package com.dalretec.diamicropen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.dalretec.diamicropen.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Holds references only and keeps no state beyond them. Reading and writing the controls' values
 * is up to the caller.
 */
public final class ActivityWidgetSettingsBinding {
  /**
   * Private and final, and reached only through getRoot or getRootScrollView, so the root always
   * matches the tree the children came from.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * This field and the other two RadioGroup fields are separate lookups. bind checks that each
   * group and each RadioButton exists, not which buttons sit inside which group.
   */
  @NonNull
  public final RadioGroup backgroundGroup;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final RadioGroup glucoseColorGroup;

  /**
   * These LinearLayout fields and the preview TextView fields below are found under the same root
   * as the controls. The binding itself does not link a control to any preview view.
   */
  @NonNull
  public final LinearLayout previewCenterColumn;

  @NonNull
  public final LinearLayout previewIobContainer;

  @NonNull
  public final LinearLayout previewLeftColumn;

  @NonNull
  public final LinearLayout previewRightColumn;

  @NonNull
  public final LinearLayout previewStrengthContainer;

  /**
   * Each preview TextView is a distinct required id. Removing any of them from the layout makes
   * bind throw instead of leaving that field null.
   */
  @NonNull
  public final TextView previewTvDelta;

  @NonNull
  public final TextView previewTvDose;

  @NonNull
  public final TextView previewTvGlucose;

  @NonNull
  public final TextView previewTvInjectionTime;

  @NonNull
  public final TextView previewTvIob;

  @NonNull
  public final TextView previewTvStrength;

  @NonNull
  public final TextView previewTvTime;

  @NonNull
  public final TextView previewTvTrend;

  /**
   * The nine RadioButton fields are found one by one; adding a button to the layout without adding
   * a field here simply leaves it unbound.
   */
  @NonNull
  public final RadioButton rbBlue;

  @NonNull
  public final RadioButton rbGreen;

  @NonNull
  public final RadioButton rbLarge;

  @NonNull
  public final RadioButton rbMedium;

  @NonNull
  public final RadioButton rbNone;

  @NonNull
  public final RadioButton rbSmall;

  @NonNull
  public final RadioButton rbSolid;

  @NonNull
  public final RadioButton rbTransparent;

  @NonNull
  public final RadioButton rbWhite;

  /**
   * The six SwitchMaterial fields each need a view of exactly that class, or of a subclass, under
   * the matching id, because the lookup result is cast on assignment.
   */
  @NonNull
  public final SwitchMaterial switchShowCenterColumn;

  @NonNull
  public final SwitchMaterial switchShowGlucoseColumn;

  @NonNull
  public final SwitchMaterial switchShowInjectionColumn;

  @NonNull
  public final SwitchMaterial switchShowIob;

  @NonNull
  public final SwitchMaterial switchShowStrength;

  @NonNull
  public final SwitchMaterial switchShowTrend;

  @NonNull
  public final RadioGroup textSizeGroup;

  /**
   * This is the last id checked in alphabetical order, so it is reported only when every other
   * child is present.
   */
  @NonNull
  public final FrameLayout widgetPreviewContainer;

  /**
   * Reached only from bind, so every one of the thirty-four arguments, the root included, has
   * already passed a null check or cast. The argument order must match the call at the end of
   * bind, because many neighbouring parameters share a type and a swap would still compile.
   */
  private ActivityWidgetSettingsBinding(@NonNull ScrollView rootView,
      @NonNull RadioGroup backgroundGroup, @NonNull MaterialButton btnSave,
      @NonNull RadioGroup glucoseColorGroup, @NonNull LinearLayout previewCenterColumn,
      @NonNull LinearLayout previewIobContainer, @NonNull LinearLayout previewLeftColumn,
      @NonNull LinearLayout previewRightColumn, @NonNull LinearLayout previewStrengthContainer,
      @NonNull TextView previewTvDelta, @NonNull TextView previewTvDose,
      @NonNull TextView previewTvGlucose, @NonNull TextView previewTvInjectionTime,
      @NonNull TextView previewTvIob, @NonNull TextView previewTvStrength,
      @NonNull TextView previewTvTime, @NonNull TextView previewTvTrend,
      @NonNull RadioButton rbBlue, @NonNull RadioButton rbGreen, @NonNull RadioButton rbLarge,
      @NonNull RadioButton rbMedium, @NonNull RadioButton rbNone, @NonNull RadioButton rbSmall,
      @NonNull RadioButton rbSolid, @NonNull RadioButton rbTransparent,
      @NonNull RadioButton rbWhite, @NonNull SwitchMaterial switchShowCenterColumn,
      @NonNull SwitchMaterial switchShowGlucoseColumn,
      @NonNull SwitchMaterial switchShowInjectionColumn, @NonNull SwitchMaterial switchShowIob,
      @NonNull SwitchMaterial switchShowStrength, @NonNull SwitchMaterial switchShowTrend,
      @NonNull RadioGroup textSizeGroup, @NonNull FrameLayout widgetPreviewContainer) {
    this.rootView = rootView;
    this.backgroundGroup = backgroundGroup;
    this.btnSave = btnSave;
    this.glucoseColorGroup = glucoseColorGroup;
    this.previewCenterColumn = previewCenterColumn;
    this.previewIobContainer = previewIobContainer;
    this.previewLeftColumn = previewLeftColumn;
    this.previewRightColumn = previewRightColumn;
    this.previewStrengthContainer = previewStrengthContainer;
    this.previewTvDelta = previewTvDelta;
    this.previewTvDose = previewTvDose;
    this.previewTvGlucose = previewTvGlucose;
    this.previewTvInjectionTime = previewTvInjectionTime;
    this.previewTvIob = previewTvIob;
    this.previewTvStrength = previewTvStrength;
    this.previewTvTime = previewTvTime;
    this.previewTvTrend = previewTvTrend;
    this.rbBlue = rbBlue;
    this.rbGreen = rbGreen;
    this.rbLarge = rbLarge;
    this.rbMedium = rbMedium;
    this.rbNone = rbNone;
    this.rbSmall = rbSmall;
    this.rbSolid = rbSolid;
    this.rbTransparent = rbTransparent;
    this.rbWhite = rbWhite;
    this.switchShowCenterColumn = switchShowCenterColumn;
    this.switchShowGlucoseColumn = switchShowGlucoseColumn;
    this.switchShowInjectionColumn = switchShowInjectionColumn;
    this.switchShowIob = switchShowIob;
    this.switchShowStrength = switchShowStrength;
    this.switchShowTrend = switchShowTrend;
    this.textSizeGroup = textSizeGroup;
    this.widgetPreviewContainer = widgetPreviewContainer;
  }

  /**
   * Same object as getRootScrollView, returned as View.
   */
  @NonNull
  public View getRoot() {
    return getRootScrollView();
  }

  @NonNull
  public ScrollView getRootScrollView() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attach, so the root view is returned detached.
   */
  @NonNull
  public static ActivityWidgetSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWidgetSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root, not the parent; the
    // parent, if present, still provides LayoutParams for that root.
    View root = inflater.inflate(R.layout.activity_widget_settings, parent, false);
    // A true flag adds the root to parent directly, so it needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWidgetSettingsBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one aborts binding.
    int id;
    // A break from any null check exits this block and skips the return, leaving id set to the
    // failing lookup for the message below.
    missingId: {
      id = R.id.backgroundGroup;
      // findChildViewById looks among rootView's descendants and returns null when the id is
      // absent, which the check below turns into a break.
      RadioGroup backgroundGroup = ViewBindings.findChildViewById(rootView, id);
      if (backgroundGroup == null) {
        break missingId;
      }

      // R.id.btnSave is an app-wide constant, but the search is confined to this root, so a button
      // with the same id in another layout does not interfere. The assignment requires a
      // MaterialButton here.
      id = R.id.btnSave;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.glucoseColorGroup;
      RadioGroup glucoseColorGroup = ViewBindings.findChildViewById(rootView, id);
      if (glucoseColorGroup == null) {
        break missingId;
      }

      id = R.id.previewCenterColumn;
      LinearLayout previewCenterColumn = ViewBindings.findChildViewById(rootView, id);
      if (previewCenterColumn == null) {
        break missingId;
      }

      id = R.id.previewIobContainer;
      LinearLayout previewIobContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewIobContainer == null) {
        break missingId;
      }

      id = R.id.previewLeftColumn;
      LinearLayout previewLeftColumn = ViewBindings.findChildViewById(rootView, id);
      if (previewLeftColumn == null) {
        break missingId;
      }

      id = R.id.previewRightColumn;
      LinearLayout previewRightColumn = ViewBindings.findChildViewById(rootView, id);
      if (previewRightColumn == null) {
        break missingId;
      }

      id = R.id.previewStrengthContainer;
      LinearLayout previewStrengthContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewStrengthContainer == null) {
        break missingId;
      }

      id = R.id.previewTvDelta;
      TextView previewTvDelta = ViewBindings.findChildViewById(rootView, id);
      if (previewTvDelta == null) {
        break missingId;
      }

      id = R.id.previewTvDose;
      TextView previewTvDose = ViewBindings.findChildViewById(rootView, id);
      if (previewTvDose == null) {
        break missingId;
      }

      id = R.id.previewTvGlucose;
      TextView previewTvGlucose = ViewBindings.findChildViewById(rootView, id);
      if (previewTvGlucose == null) {
        break missingId;
      }

      id = R.id.previewTvInjectionTime;
      TextView previewTvInjectionTime = ViewBindings.findChildViewById(rootView, id);
      if (previewTvInjectionTime == null) {
        break missingId;
      }

      id = R.id.previewTvIob;
      TextView previewTvIob = ViewBindings.findChildViewById(rootView, id);
      if (previewTvIob == null) {
        break missingId;
      }

      id = R.id.previewTvStrength;
      TextView previewTvStrength = ViewBindings.findChildViewById(rootView, id);
      if (previewTvStrength == null) {
        break missingId;
      }

      id = R.id.previewTvTime;
      TextView previewTvTime = ViewBindings.findChildViewById(rootView, id);
      if (previewTvTime == null) {
        break missingId;
      }

      id = R.id.previewTvTrend;
      TextView previewTvTrend = ViewBindings.findChildViewById(rootView, id);
      if (previewTvTrend == null) {
        break missingId;
      }

      // The color and size buttons are looked up in alphabetical order of id name, not grouped, so
      // the reported missing button follows that order too. For example, if rbGreen and rbSmall
      // were both absent, rbGreen would be reported.
      id = R.id.rbBlue;
      RadioButton rbBlue = ViewBindings.findChildViewById(rootView, id);
      if (rbBlue == null) {
        break missingId;
      }

      id = R.id.rbGreen;
      RadioButton rbGreen = ViewBindings.findChildViewById(rootView, id);
      if (rbGreen == null) {
        break missingId;
      }

      id = R.id.rbLarge;
      RadioButton rbLarge = ViewBindings.findChildViewById(rootView, id);
      if (rbLarge == null) {
        break missingId;
      }

      id = R.id.rbMedium;
      RadioButton rbMedium = ViewBindings.findChildViewById(rootView, id);
      if (rbMedium == null) {
        break missingId;
      }

      id = R.id.rbNone;
      RadioButton rbNone = ViewBindings.findChildViewById(rootView, id);
      if (rbNone == null) {
        break missingId;
      }

      id = R.id.rbSmall;
      RadioButton rbSmall = ViewBindings.findChildViewById(rootView, id);
      if (rbSmall == null) {
        break missingId;
      }

      id = R.id.rbSolid;
      RadioButton rbSolid = ViewBindings.findChildViewById(rootView, id);
      if (rbSolid == null) {
        break missingId;
      }

      id = R.id.rbTransparent;
      RadioButton rbTransparent = ViewBindings.findChildViewById(rootView, id);
      if (rbTransparent == null) {
        break missingId;
      }

      id = R.id.rbWhite;
      RadioButton rbWhite = ViewBindings.findChildViewById(rootView, id);
      if (rbWhite == null) {
        break missingId;
      }

      id = R.id.switchShowCenterColumn;
      SwitchMaterial switchShowCenterColumn = ViewBindings.findChildViewById(rootView, id);
      if (switchShowCenterColumn == null) {
        break missingId;
      }

      id = R.id.switchShowGlucoseColumn;
      SwitchMaterial switchShowGlucoseColumn = ViewBindings.findChildViewById(rootView, id);
      if (switchShowGlucoseColumn == null) {
        break missingId;
      }

      id = R.id.switchShowInjectionColumn;
      SwitchMaterial switchShowInjectionColumn = ViewBindings.findChildViewById(rootView, id);
      if (switchShowInjectionColumn == null) {
        break missingId;
      }

      id = R.id.switchShowIob;
      SwitchMaterial switchShowIob = ViewBindings.findChildViewById(rootView, id);
      if (switchShowIob == null) {
        break missingId;
      }

      id = R.id.switchShowStrength;
      SwitchMaterial switchShowStrength = ViewBindings.findChildViewById(rootView, id);
      if (switchShowStrength == null) {
        break missingId;
      }

      id = R.id.switchShowTrend;
      SwitchMaterial switchShowTrend = ViewBindings.findChildViewById(rootView, id);
      if (switchShowTrend == null) {
        break missingId;
      }

      id = R.id.textSizeGroup;
      RadioGroup textSizeGroup = ViewBindings.findChildViewById(rootView, id);
      if (textSizeGroup == null) {
        break missingId;
      }

      // The final child check; passing it means all thirty-three children were found.
      id = R.id.widgetPreviewContainer;
      FrameLayout widgetPreviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetPreviewContainer == null) {
        break missingId;
      }

      // The root is cast to ScrollView only here, so a layout whose root is some other type passes
      // every child check and then fails with ClassCastException.
      return new ActivityWidgetSettingsBinding((ScrollView) rootView, backgroundGroup, btnSave,
          glucoseColorGroup, previewCenterColumn, previewIobContainer, previewLeftColumn,
          previewRightColumn, previewStrengthContainer, previewTvDelta, previewTvDose,
          previewTvGlucose, previewTvInjectionTime, previewTvIob, previewTvStrength, previewTvTime,
          previewTvTrend, rbBlue, rbGreen, rbLarge, rbMedium, rbNone, rbSmall, rbSolid,
          rbTransparent, rbWhite, switchShowCenterColumn, switchShowGlucoseColumn,
          switchShowInjectionColumn, switchShowIob, switchShowStrength, switchShowTrend,
          textSizeGroup, widgetPreviewContainer);
    }
    // getResourceName turns the saved id into its package:type/entry name for the message, and
    // throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
