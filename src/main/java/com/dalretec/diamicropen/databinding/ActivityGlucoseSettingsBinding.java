/*
 * Binds the views of the activity_glucose_settings layout to typed final fields, so callers reach
 * each widget without their own findViewById calls and casts. Control enters through one of the
 * inflate overloads, which inflate the layout and pass its root to bind. Callers that already hold
 * an inflated root can call bind directly. bind looks up every required id under that root in a
 * fixed order. It either builds an instance holding all of the views or throws on the first id it
 * cannot find, so an instance never holds a null field.
 */
package com.dalretec.diamicropen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalretec.diamicropen.R;
import com.google.android.material.slider.Slider;

/**
 * Holds one reference per required view plus the root. All of them are final and assigned once, so
 * a binding stays tied to the view tree it was built from and must be rebuilt if that layout is
 * inflated again.
 */
public final class ActivityGlucoseSettingsBinding implements ViewBinding {
  /**
   * Root of the bound tree, exposed only through getRoot. bind casts the incoming root to
   * ScrollView, so a layout whose top element is another type fails at that cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnSave;

  /**
   * First of six CardView fields. Like every field here, each is filled from the view whose id has
   * the same name as the field.
   */
  @NonNull
  public final CardView cardGlucoseImpact;

  @NonNull
  public final CardView cardProlongedHigh;

  @NonNull
  public final CardView cardRapidChange;

  @NonNull
  public final CardView cardRetention;

  @NonNull
  public final CardView cardSnooze;

  @NonNull
  public final CardView cardThresholds;

  /**
   * The day and night RadioGroups. Their RadioButtons below are looked up by their own ids, so a
   * caller can read the checked id from a group or check a single button directly.
   */
  @NonNull
  public final RadioGroup dayProlongedDurationGroup;

  @NonNull
  public final RadioGroup nightProlongedDurationGroup;

  /**
   * Four day buttons and, below, four night buttons share the suffixes P10 to P45. This class
   * neither ties a button to its group nor gives the suffix a meaning; both come from the layout
   * and the code that uses it.
   */
  @NonNull
  public final RadioButton rbDayP10;

  @NonNull
  public final RadioButton rbDayP15;

  @NonNull
  public final RadioButton rbDayP30;

  @NonNull
  public final RadioButton rbDayP45;

  @NonNull
  public final RadioButton rbNightP10;

  @NonNull
  public final RadioButton rbNightP15;

  @NonNull
  public final RadioButton rbNightP30;

  @NonNull
  public final RadioButton rbNightP45;

  /**
   * Three snooze buttons. Their group is the separate snoozeGroup field, declared further down
   * because fields here follow name order.
   */
  @NonNull
  public final RadioButton rbSnooze15;

  @NonNull
  public final RadioButton rbSnooze30;

  @NonNull
  public final RadioButton rbSnooze60;

  /**
   * Fields, lookups and constructor parameters all follow the same lexical name order (14d, 1d,
   * 30d, 7d), not numeric order. Anyone adding a field must keep the constructor's parameter list
   * and the call in bind aligned. Swapping two same-typed arguments would still compile and would
   * silently bind the wrong view.
   */
  @NonNull
  public final RadioButton retention14d;

  @NonNull
  public final RadioButton retention1d;

  @NonNull
  public final RadioButton retention30d;

  @NonNull
  public final RadioButton retention7d;

  /**
   * Placed after its four buttons only because of name order; the group itself is looked up
   * independently of them.
   */
  @NonNull
  public final RadioGroup retentionGroup;

  /**
   * First of six Material Slider fields. Their ranges, steps and starting values come from the
   * layout; nothing here sets them.
   */
  @NonNull
  public final Slider sliderDayProlongedThreshold;

  @NonNull
  public final Slider sliderHighThreshold;

  @NonNull
  public final Slider sliderLowThreshold;

  @NonNull
  public final Slider sliderNightProlongedThreshold;

  @NonNull
  public final Slider sliderRapidDuration;

  @NonNull
  public final Slider sliderRapidThreshold;

  @NonNull
  public final RadioGroup snoozeGroup;

  /**
   * First of seven SwitchCompat fields. The binding only holds them and registers no listeners, so
   * the caller must wire any reaction to toggling.
   */
  @NonNull
  public final SwitchCompat switchDayProlonged;

  @NonNull
  public final SwitchCompat switchGlucoseImpact;

  @NonNull
  public final SwitchCompat switchGlucoseMonitoring;

  @NonNull
  public final SwitchCompat switchNightProlonged;

  @NonNull
  public final SwitchCompat switchRapidChange;

  @NonNull
  public final SwitchCompat switchRapidFall;

  @NonNull
  public final SwitchCompat switchRapidRise;

  /**
   * First of nine TextView fields. Each shows whatever text the layout declares until a caller
   * sets it, since the binding writes no text.
   */
  @NonNull
  public final TextView tvDayProlongedThresholdValue;

  @NonNull
  public final TextView tvGlucoseImpactHint;

  @NonNull
  public final TextView tvHighThresholdValue;

  @NonNull
  public final TextView tvLowThresholdValue;

  @NonNull
  public final TextView tvNightProlongedThresholdValue;

  @NonNull
  public final TextView tvRapidDurationValue;

  @NonNull
  public final TextView tvRapidThresholdValue;

  @NonNull
  public final TextView tvSnoozeHint;

  @NonNull
  public final TextView tvTargetRange;

  /**
   * Private and called only from bind, after bind has null-checked every argument. It takes the
   * root plus 48 views and copies each into the field of the same name, doing no lookup or
   * validation itself.
   */
  private ActivityGlucoseSettingsBinding(@NonNull ScrollView rootView, @NonNull Button btnSave,
      @NonNull CardView cardGlucoseImpact, @NonNull CardView cardProlongedHigh,
      @NonNull CardView cardRapidChange, @NonNull CardView cardRetention,
      @NonNull CardView cardSnooze, @NonNull CardView cardThresholds,
      @NonNull RadioGroup dayProlongedDurationGroup, @NonNull RadioGroup nightProlongedDurationGroup,
      @NonNull RadioButton rbDayP10, @NonNull RadioButton rbDayP15, @NonNull RadioButton rbDayP30,
      @NonNull RadioButton rbDayP45, @NonNull RadioButton rbNightP10,
      @NonNull RadioButton rbNightP15, @NonNull RadioButton rbNightP30,
      @NonNull RadioButton rbNightP45, @NonNull RadioButton rbSnooze15,
      @NonNull RadioButton rbSnooze30, @NonNull RadioButton rbSnooze60,
      @NonNull RadioButton retention14d, @NonNull RadioButton retention1d,
      @NonNull RadioButton retention30d, @NonNull RadioButton retention7d,
      @NonNull RadioGroup retentionGroup, @NonNull Slider sliderDayProlongedThreshold,
      @NonNull Slider sliderHighThreshold, @NonNull Slider sliderLowThreshold,
      @NonNull Slider sliderNightProlongedThreshold, @NonNull Slider sliderRapidDuration,
      @NonNull Slider sliderRapidThreshold, @NonNull RadioGroup snoozeGroup,
      @NonNull SwitchCompat switchDayProlonged, @NonNull SwitchCompat switchGlucoseImpact,
      @NonNull SwitchCompat switchGlucoseMonitoring, @NonNull SwitchCompat switchNightProlonged,
      @NonNull SwitchCompat switchRapidChange, @NonNull SwitchCompat switchRapidFall,
      @NonNull SwitchCompat switchRapidRise, @NonNull TextView tvDayProlongedThresholdValue,
      @NonNull TextView tvGlucoseImpactHint, @NonNull TextView tvHighThresholdValue,
      @NonNull TextView tvLowThresholdValue, @NonNull TextView tvNightProlongedThresholdValue,
      @NonNull TextView tvRapidDurationValue, @NonNull TextView tvRapidThresholdValue,
      @NonNull TextView tvSnoozeHint, @NonNull TextView tvTargetRange) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.cardGlucoseImpact = cardGlucoseImpact;
    this.cardProlongedHigh = cardProlongedHigh;
    this.cardRapidChange = cardRapidChange;
    this.cardRetention = cardRetention;
    this.cardSnooze = cardSnooze;
    this.cardThresholds = cardThresholds;
    this.dayProlongedDurationGroup = dayProlongedDurationGroup;
    this.nightProlongedDurationGroup = nightProlongedDurationGroup;
    this.rbDayP10 = rbDayP10;
    this.rbDayP15 = rbDayP15;
    this.rbDayP30 = rbDayP30;
    this.rbDayP45 = rbDayP45;
    this.rbNightP10 = rbNightP10;
    this.rbNightP15 = rbNightP15;
    this.rbNightP30 = rbNightP30;
    this.rbNightP45 = rbNightP45;
    this.rbSnooze15 = rbSnooze15;
    this.rbSnooze30 = rbSnooze30;
    this.rbSnooze60 = rbSnooze60;
    this.retention14d = retention14d;
    this.retention1d = retention1d;
    this.retention30d = retention30d;
    this.retention7d = retention7d;
    this.retentionGroup = retentionGroup;
    this.sliderDayProlongedThreshold = sliderDayProlongedThreshold;
    this.sliderHighThreshold = sliderHighThreshold;
    this.sliderLowThreshold = sliderLowThreshold;
    this.sliderNightProlongedThreshold = sliderNightProlongedThreshold;
    this.sliderRapidDuration = sliderRapidDuration;
    this.sliderRapidThreshold = sliderRapidThreshold;
    this.snoozeGroup = snoozeGroup;
    this.switchDayProlonged = switchDayProlonged;
    this.switchGlucoseImpact = switchGlucoseImpact;
    this.switchGlucoseMonitoring = switchGlucoseMonitoring;
    this.switchNightProlonged = switchNightProlonged;
    this.switchRapidChange = switchRapidChange;
    this.switchRapidFall = switchRapidFall;
    this.switchRapidRise = switchRapidRise;
    this.tvDayProlongedThresholdValue = tvDayProlongedThresholdValue;
    this.tvGlucoseImpactHint = tvGlucoseImpactHint;
    this.tvHighThresholdValue = tvHighThresholdValue;
    this.tvLowThresholdValue = tvLowThresholdValue;
    this.tvNightProlongedThresholdValue = tvNightProlongedThresholdValue;
    this.tvRapidDurationValue = tvRapidDurationValue;
    this.tvRapidThresholdValue = tvRapidThresholdValue;
    this.tvSnoozeHint = tvSnoozeHint;
    this.tvTargetRange = tvTargetRange;
  }

  /**
   * Satisfies ViewBinding but narrows the return type from View to ScrollView, so callers get the
   * concrete root type without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGlucoseSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so LayoutInflater does not resolve the root element's layout
    // attributes against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGlucoseSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and attaches separately below. That way the call
    // returns the layout's own root, not the parent. A non-null parent still supplies LayoutParams
    // for that root.
    View root = inflater.inflate(R.layout.activity_glucose_settings, parent, false);
    // Precondition: attachToParent true needs a non-null parent, because addView is called on it
    // directly. With attachToParent false, a null parent is fine.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach. If an id is missing, the exception is thrown with the inflated
    // root already added to parent.
    return bind(root);
  }

  /**
   * Accepts any root that carries the required ids, including one inflated elsewhere. It fails
   * fast rather than return a partly filled binding, so it is the single place instances are
   * created.
   */
  @NonNull
  public static ActivityGlucoseSettingsBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up. It is reassigned before each lookup, so when the
    // block is left early it still names the view that was not found.
    int id;
    // Labeled block used as a forward jump: each failed lookup breaks out to the error path after
    // the block, and only the final return leaves it with success. Example: if tvSnoozeHint is
    // absent but every view checked before it exists, lookups run through tvRapidThresholdValue.
    // id then becomes R.id.tvSnoozeHint, the lookup returns null, and the break skips
    // tvTargetRange and the constructor. The exception names tvSnoozeHint. Only the first missing
    // id in this order is ever reported.
    missingId: {
      id = R.id.btnSave;
      // findChildViewById searches the descendants of rootView and returns null when no view has
      // the id. The return type is generic and takes the variable's type, so a view of a different
      // class under this id fails with a ClassCastException rather than at the null check.
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.cardGlucoseImpact;
      CardView cardGlucoseImpact = ViewBindings.findChildViewById(rootView, id);
      if (cardGlucoseImpact == null) {
        break missingId;
      }

      id = R.id.cardProlongedHigh;
      CardView cardProlongedHigh = ViewBindings.findChildViewById(rootView, id);
      if (cardProlongedHigh == null) {
        break missingId;
      }

      id = R.id.cardRapidChange;
      CardView cardRapidChange = ViewBindings.findChildViewById(rootView, id);
      if (cardRapidChange == null) {
        break missingId;
      }

      id = R.id.cardRetention;
      CardView cardRetention = ViewBindings.findChildViewById(rootView, id);
      if (cardRetention == null) {
        break missingId;
      }

      id = R.id.cardSnooze;
      CardView cardSnooze = ViewBindings.findChildViewById(rootView, id);
      if (cardSnooze == null) {
        break missingId;
      }

      id = R.id.cardThresholds;
      CardView cardThresholds = ViewBindings.findChildViewById(rootView, id);
      if (cardThresholds == null) {
        break missingId;
      }

      id = R.id.dayProlongedDurationGroup;
      RadioGroup dayProlongedDurationGroup = ViewBindings.findChildViewById(rootView, id);
      if (dayProlongedDurationGroup == null) {
        break missingId;
      }

      id = R.id.nightProlongedDurationGroup;
      RadioGroup nightProlongedDurationGroup = ViewBindings.findChildViewById(rootView, id);
      if (nightProlongedDurationGroup == null) {
        break missingId;
      }

      id = R.id.rbDayP10;
      RadioButton rbDayP10 = ViewBindings.findChildViewById(rootView, id);
      if (rbDayP10 == null) {
        break missingId;
      }

      id = R.id.rbDayP15;
      RadioButton rbDayP15 = ViewBindings.findChildViewById(rootView, id);
      if (rbDayP15 == null) {
        break missingId;
      }

      id = R.id.rbDayP30;
      RadioButton rbDayP30 = ViewBindings.findChildViewById(rootView, id);
      if (rbDayP30 == null) {
        break missingId;
      }

      id = R.id.rbDayP45;
      RadioButton rbDayP45 = ViewBindings.findChildViewById(rootView, id);
      if (rbDayP45 == null) {
        break missingId;
      }

      id = R.id.rbNightP10;
      RadioButton rbNightP10 = ViewBindings.findChildViewById(rootView, id);
      if (rbNightP10 == null) {
        break missingId;
      }

      id = R.id.rbNightP15;
      RadioButton rbNightP15 = ViewBindings.findChildViewById(rootView, id);
      if (rbNightP15 == null) {
        break missingId;
      }

      id = R.id.rbNightP30;
      RadioButton rbNightP30 = ViewBindings.findChildViewById(rootView, id);
      if (rbNightP30 == null) {
        break missingId;
      }

      id = R.id.rbNightP45;
      RadioButton rbNightP45 = ViewBindings.findChildViewById(rootView, id);
      if (rbNightP45 == null) {
        break missingId;
      }

      id = R.id.rbSnooze15;
      RadioButton rbSnooze15 = ViewBindings.findChildViewById(rootView, id);
      if (rbSnooze15 == null) {
        break missingId;
      }

      id = R.id.rbSnooze30;
      RadioButton rbSnooze30 = ViewBindings.findChildViewById(rootView, id);
      if (rbSnooze30 == null) {
        break missingId;
      }

      id = R.id.rbSnooze60;
      RadioButton rbSnooze60 = ViewBindings.findChildViewById(rootView, id);
      if (rbSnooze60 == null) {
        break missingId;
      }

      id = R.id.retention14d;
      RadioButton retention14d = ViewBindings.findChildViewById(rootView, id);
      if (retention14d == null) {
        break missingId;
      }

      id = R.id.retention1d;
      RadioButton retention1d = ViewBindings.findChildViewById(rootView, id);
      if (retention1d == null) {
        break missingId;
      }

      id = R.id.retention30d;
      RadioButton retention30d = ViewBindings.findChildViewById(rootView, id);
      if (retention30d == null) {
        break missingId;
      }

      id = R.id.retention7d;
      RadioButton retention7d = ViewBindings.findChildViewById(rootView, id);
      if (retention7d == null) {
        break missingId;
      }

      id = R.id.retentionGroup;
      RadioGroup retentionGroup = ViewBindings.findChildViewById(rootView, id);
      if (retentionGroup == null) {
        break missingId;
      }

      // Sliders are checked in name order, so the day threshold slider comes before the high and
      // low ones. A missing slider is reported only if every view checked earlier was found.
      id = R.id.sliderDayProlongedThreshold;
      Slider sliderDayProlongedThreshold = ViewBindings.findChildViewById(rootView, id);
      if (sliderDayProlongedThreshold == null) {
        break missingId;
      }

      id = R.id.sliderHighThreshold;
      Slider sliderHighThreshold = ViewBindings.findChildViewById(rootView, id);
      if (sliderHighThreshold == null) {
        break missingId;
      }

      id = R.id.sliderLowThreshold;
      Slider sliderLowThreshold = ViewBindings.findChildViewById(rootView, id);
      if (sliderLowThreshold == null) {
        break missingId;
      }

      id = R.id.sliderNightProlongedThreshold;
      Slider sliderNightProlongedThreshold = ViewBindings.findChildViewById(rootView, id);
      if (sliderNightProlongedThreshold == null) {
        break missingId;
      }

      id = R.id.sliderRapidDuration;
      Slider sliderRapidDuration = ViewBindings.findChildViewById(rootView, id);
      if (sliderRapidDuration == null) {
        break missingId;
      }

      id = R.id.sliderRapidThreshold;
      Slider sliderRapidThreshold = ViewBindings.findChildViewById(rootView, id);
      if (sliderRapidThreshold == null) {
        break missingId;
      }

      id = R.id.snoozeGroup;
      RadioGroup snoozeGroup = ViewBindings.findChildViewById(rootView, id);
      if (snoozeGroup == null) {
        break missingId;
      }

      id = R.id.switchDayProlonged;
      SwitchCompat switchDayProlonged = ViewBindings.findChildViewById(rootView, id);
      if (switchDayProlonged == null) {
        break missingId;
      }

      id = R.id.switchGlucoseImpact;
      SwitchCompat switchGlucoseImpact = ViewBindings.findChildViewById(rootView, id);
      if (switchGlucoseImpact == null) {
        break missingId;
      }

      id = R.id.switchGlucoseMonitoring;
      SwitchCompat switchGlucoseMonitoring = ViewBindings.findChildViewById(rootView, id);
      if (switchGlucoseMonitoring == null) {
        break missingId;
      }

      id = R.id.switchNightProlonged;
      SwitchCompat switchNightProlonged = ViewBindings.findChildViewById(rootView, id);
      if (switchNightProlonged == null) {
        break missingId;
      }

      id = R.id.switchRapidChange;
      SwitchCompat switchRapidChange = ViewBindings.findChildViewById(rootView, id);
      if (switchRapidChange == null) {
        break missingId;
      }

      id = R.id.switchRapidFall;
      SwitchCompat switchRapidFall = ViewBindings.findChildViewById(rootView, id);
      if (switchRapidFall == null) {
        break missingId;
      }

      id = R.id.switchRapidRise;
      SwitchCompat switchRapidRise = ViewBindings.findChildViewById(rootView, id);
      if (switchRapidRise == null) {
        break missingId;
      }

      id = R.id.tvDayProlongedThresholdValue;
      TextView tvDayProlongedThresholdValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDayProlongedThresholdValue == null) {
        break missingId;
      }

      id = R.id.tvGlucoseImpactHint;
      TextView tvGlucoseImpactHint = ViewBindings.findChildViewById(rootView, id);
      if (tvGlucoseImpactHint == null) {
        break missingId;
      }

      id = R.id.tvHighThresholdValue;
      TextView tvHighThresholdValue = ViewBindings.findChildViewById(rootView, id);
      if (tvHighThresholdValue == null) {
        break missingId;
      }

      id = R.id.tvLowThresholdValue;
      TextView tvLowThresholdValue = ViewBindings.findChildViewById(rootView, id);
      if (tvLowThresholdValue == null) {
        break missingId;
      }

      id = R.id.tvNightProlongedThresholdValue;
      TextView tvNightProlongedThresholdValue = ViewBindings.findChildViewById(rootView, id);
      if (tvNightProlongedThresholdValue == null) {
        break missingId;
      }

      id = R.id.tvRapidDurationValue;
      TextView tvRapidDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRapidDurationValue == null) {
        break missingId;
      }

      id = R.id.tvRapidThresholdValue;
      TextView tvRapidThresholdValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRapidThresholdValue == null) {
        break missingId;
      }

      id = R.id.tvSnoozeHint;
      TextView tvSnoozeHint = ViewBindings.findChildViewById(rootView, id);
      if (tvSnoozeHint == null) {
        break missingId;
      }

      id = R.id.tvTargetRange;
      TextView tvTargetRange = ViewBindings.findChildViewById(rootView, id);
      if (tvTargetRange == null) {
        break missingId;
      }

      // Reached only when all 48 lookups succeed. The cast here is the only type check on the root
      // itself, so a root of another type fails after every child lookup has already run.
      return new ActivityGlucoseSettingsBinding((ScrollView) rootView, btnSave, cardGlucoseImpact,
          cardProlongedHigh, cardRapidChange, cardRetention, cardSnooze, cardThresholds,
          dayProlongedDurationGroup, nightProlongedDurationGroup, rbDayP10, rbDayP15, rbDayP30,
          rbDayP45, rbNightP10, rbNightP15, rbNightP30, rbNightP45, rbSnooze15, rbSnooze30,
          rbSnooze60, retention14d, retention1d, retention30d, retention7d, retentionGroup,
          sliderDayProlongedThreshold, sliderHighThreshold, sliderLowThreshold,
          sliderNightProlongedThreshold, sliderRapidDuration, sliderRapidThreshold, snoozeGroup,
          switchDayProlonged, switchGlucoseImpact, switchGlucoseMonitoring, switchNightProlonged,
          switchRapidChange, switchRapidFall, switchRapidRise, tvDayProlongedThresholdValue,
          tvGlucoseImpactHint, tvHighThresholdValue, tvLowThresholdValue,
          tvNightProlongedThresholdValue, tvRapidDurationValue, tvRapidThresholdValue,
          tvSnoozeHint, tvTargetRange);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form for the message, using the resources of the view being bound.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps the @NonNull contract of bind and of both
    // inflate overloads. A caller that expects a layout without some of these ids has to catch
    // this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
