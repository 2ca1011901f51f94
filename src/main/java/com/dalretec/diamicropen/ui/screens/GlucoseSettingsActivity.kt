/*
 * Shows the glucose alert settings screen and connects it to stored preferences. onCreate inflates
 * the layout and copies each stored threshold, toggle, duration, retention and snooze value from
 * LocalDataManager into its view. Only then does it attach the listeners, so setting those starting
 * values does not fire them. The update methods decide which controls are enabled and dimmed by
 * reading saved preferences, not the views, so they only reflect a change once it has been
 * written. updateMonitoringControls sits at the top of that chain and calls
 * updateRapidChangeControls and updateGlucoseImpactState, while onResume repeats the impact check
 * each time the screen returns.
 */
package com.dalretec.diamicropen.ui.screens

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import insulin.ActiveInsulinManager

import com.dalretec.diamicropen.databinding.ActivityGlucoseSettingsBinding

import app.data.LocalDataManager
import app.data.GlucoseImpactManager

import app.ui.handlers.GlucoseSettingsCheckListener
import app.ui.handlers.GlucoseThresholdSliderListener
import app.ui.handlers.GlucoseToggleListener

class GlucoseSettingsActivity : AppCompatActivity() {

    /**
     * All four fields are assigned in onCreate, and the update methods read them, so calling any
     * update method before onCreate has run throws UninitializedPropertyAccessException.
     */
    lateinit var prefs: LocalDataManager
    lateinit var activeInsulinManager: ActiveInsulinManager
    lateinit var glucoseImpactManager: GlucoseImpactManager
    lateinit var binding: ActivityGlucoseSettingsBinding

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGlucoseSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // ActionBar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Контроль глюкозы"

        prefs = LocalDataManager(this)
        activeInsulinManager = ActiveInsulinManager(this)
        glucoseImpactManager = GlucoseImpactManager(this)

        // Load current settings
        binding.switchGlucoseMonitoring.isChecked = prefs.isGlucoseMonitoringEnabled()

        // Thresholds fall back to 3.9 and 10.0 when they were never saved. String.format uses the
        // default locale, so under a Russian locale 3.9 is shown as "3,9 ммоль/л".
        val lowThreshold = prefs.sharedPreferences.getFloat("low_glucose_threshold", 3.9f)
        val highThreshold = prefs.sharedPreferences.getFloat("high_glucose_threshold", 10.0f)

        binding.sliderLowThreshold.value = lowThreshold
        binding.tvLowThresholdValue.text = String.format("%.1f ммоль/л", lowThreshold)

        binding.sliderHighThreshold.value = highThreshold
        binding.tvHighThresholdValue.text = String.format("%.1f ммоль/л", highThreshold)

        binding.switchRapidChange.isChecked = prefs.sharedPreferences.getBoolean("rapid_change_monitoring_enabled", false)
        val rapidThreshold = prefs.sharedPreferences.getFloat("rapid_change_threshold", 3.0f)
        binding.sliderRapidThreshold.value = rapidThreshold
        binding.tvRapidThresholdValue.text = String.format("%.1f ммоль/л", rapidThreshold)

        // The duration is stored as an Int but the slider takes a Float, so a stored 30 becomes
        // 30.0f on the slider and "30 мин" in the label.
        val rapidDuration = prefs.sharedPreferences.getInt("rapid_change_duration", 30)
        binding.sliderRapidDuration.value = rapidDuration.toFloat()
        binding.tvRapidDurationValue.text = "$rapidDuration мин"

        binding.switchRapidRise.isChecked = prefs.sharedPreferences.getBoolean("rapid_rise_notifications_enabled", true)
        binding.switchRapidFall.isChecked = prefs.sharedPreferences.getBoolean("rapid_fall_notifications_enabled", true)

        // Load retention setting (combined for both data types)
        val retentionDays = prefs.sharedPreferences.getInt("glucose_data_retention_days", 7)
        // Only 1, 7, 14 and 30 map to a button here; any other stored value makes this block check
        // nothing.
        when (retentionDays) {
            1 -> binding.retention1d.isChecked = true
            7 -> binding.retention7d.isChecked = true
            14 -> binding.retention14d.isChecked = true
            30 -> binding.retention30d.isChecked = true
        }

        // Also load injection retention
        val injectionRetention = prefs.sharedPreferences.getInt("injection_data_retention_days", 30)
        // Both retention keys drive the same four buttons, and this block runs second. With
        // glucose retention 7 and injection retention 30, for example, retention7d is checked
        // first and retention30d is checked last.
        when (injectionRetention) {
            1 -> binding.retention1d.isChecked = true
            7 -> binding.retention7d.isChecked = true
            14 -> binding.retention14d.isChecked = true
            30 -> binding.retention30d.isChecked = true
        }

        // Load snooze setting
        val snooze = prefs.getSnoozeDurationMinutes()
        // Snooze values other than 15, 30 or 60 check no button here, but updateSnoozeHint still
        // shows the raw minute count.
        when (snooze) {
            15 -> binding.rbSnooze15.isChecked = true
            30 -> binding.rbSnooze30.isChecked = true
            60 -> binding.rbSnooze60.isChecked = true
        }
        updateSnoozeHint()

        // Prolonged high settings
        binding.switchDayProlonged.isChecked = prefs.sharedPreferences.getBoolean("day_prolonged_high_enabled", false)
        binding.switchNightProlonged.isChecked = prefs.sharedPreferences.getBoolean("night_prolonged_high_enabled", false)

        val dayProlongedThreshold = prefs.sharedPreferences.getFloat("day_prolonged_high_threshold", 9.0f)
        binding.sliderDayProlongedThreshold.value = dayProlongedThreshold
        binding.tvDayProlongedThresholdValue.text = String.format("%.1f ммоль/л", dayProlongedThreshold)

        val nightProlongedThreshold = prefs.sharedPreferences.getFloat("night_prolonged_high_threshold", 8.0f)
        binding.sliderNightProlongedThreshold.value = nightProlongedThreshold
        binding.tvNightProlongedThresholdValue.text = String.format("%.1f ммоль/л", nightProlongedThreshold)

        // Load prolonged high durations
        val dayProlongedDuration = prefs.sharedPreferences.getInt("day_prolonged_high_duration", 30)
        // Unlike retention and snooze, an unmatched duration falls through to the 30-minute
        // button, so a stored 20 is shown as 30 while the saved value stays unchanged.
        when (dayProlongedDuration) {
            10 -> binding.rbDayP10.isChecked = true
            15 -> binding.rbDayP15.isChecked = true
            45 -> binding.rbDayP45.isChecked = true
            else -> binding.rbDayP30.isChecked = true
        }

        val nightProlongedDuration = prefs.sharedPreferences.getInt("night_prolonged_high_duration", 30)
        when (nightProlongedDuration) {
            10 -> binding.rbNightP10.isChecked = true
            15 -> binding.rbNightP15.isChecked = true
            45 -> binding.rbNightP45.isChecked = true
            else -> binding.rbNightP30.isChecked = true
        }

        // Settings listeners
        binding.switchGlucoseMonitoring.setOnCheckedChangeListener(GlucoseToggleListener(this, 0))
        binding.sliderLowThreshold.addOnChangeListener(GlucoseThresholdSliderListener(this,5))
        binding.sliderHighThreshold.addOnChangeListener(GlucoseThresholdSliderListener(this,0))
        binding.switchRapidChange.setOnCheckedChangeListener(GlucoseToggleListener(this, 1))
        binding.sliderRapidThreshold.addOnChangeListener(GlucoseThresholdSliderListener(this,1))
        binding.sliderRapidDuration.addOnChangeListener(GlucoseThresholdSliderListener(this,2))
        binding.switchRapidRise.setOnCheckedChangeListener(GlucoseToggleListener(this, 2))
        binding.switchRapidFall.setOnCheckedChangeListener(GlucoseToggleListener(this, 3))
        binding.switchDayProlonged.setOnCheckedChangeListener(GlucoseToggleListener(this, 4))
        binding.switchNightProlonged.setOnCheckedChangeListener(GlucoseToggleListener(this, 5))
        binding.sliderDayProlongedThreshold.addOnChangeListener(GlucoseThresholdSliderListener(this,3))
        binding.sliderNightProlongedThreshold.addOnChangeListener(GlucoseThresholdSliderListener(this,4))
        binding.dayProlongedDurationGroup.setOnCheckedChangeListener(GlucoseSettingsCheckListener(this, 0))
        binding.nightProlongedDurationGroup.setOnCheckedChangeListener(GlucoseSettingsCheckListener(this, 1))
        binding.retentionGroup.setOnCheckedChangeListener(GlucoseSettingsCheckListener(this, 2))
        binding.snoozeGroup.setOnCheckedChangeListener(GlucoseSettingsCheckListener(this, 3))
        // The impact switch is set and checked against its requirements before its listener is
        // attached, so if updateGlucoseImpactState unchecks it here, that listener is not invoked.
        binding.switchGlucoseImpact.isChecked = glucoseImpactManager.isEnabled()
        updateGlucoseImpactState()
        binding.switchGlucoseImpact.setOnCheckedChangeListener(GlucoseToggleListener(this,6))
        // Every change is saved as it happens, so saving only closes the screen.
        binding.btnSave.setOnClickListener { finish() }

        // Runs once all listeners are in place and applies the enabled and dimmed states for the
        // loaded monitoring flag; it also calls updateGlucoseImpactState a second time.
        updateMonitoringControls()
    }

    /**
     * Re-checks the impact requirements whenever the screen comes back, because active insulin is
     * asked of ActiveInsulinManager on each call rather than cached here.
     */
    override fun onResume() {
        super.onResume()
        updateGlucoseImpactState()
    }
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
    /**
     * Impact is available only when monitoring is on and active insulin tracking is enabled in
     * ActiveInsulinManager; while monitoring is off, that is not queried at all. When the
     * requirement fails, the card is dimmed to 0.5 and the switch disabled, and the hint names
     * monitoring first if it is off. An enabled impact setting is then saved as false and the
     * switch unchecked.
     */
    fun updateGlucoseImpactState() {
        val monitoringEnabled = prefs.isGlucoseMonitoringEnabled()
        val hasActiveInsulin = if (monitoringEnabled) {
            activeInsulinManager.isEnabled()
        } else {
            false
        }
        val impactEnabled = glucoseImpactManager.isEnabled()

        // Включаем/выключаем переключатель и карточку
        binding.cardGlucoseImpact.alpha = if (hasActiveInsulin) 1f else 0.5f
        binding.switchGlucoseImpact.isEnabled = hasActiveInsulin

        // Показываем/скрываем подсказку
        if (!hasActiveInsulin) {
            binding.tvGlucoseImpactHint.visibility = View.VISIBLE
            val hint = when {
                !monitoringEnabled -> "Включите контроль глюкозы"
                !activeInsulinManager.isEnabled() -> "Включите активный инсулин"
                else -> ""
            }
            binding.tvGlucoseImpactHint.text = "Требуется: $hint"

            // Если требования не выполнены, выключаем функцию и переключатель
            if (impactEnabled) {
                glucoseImpactManager.setEnabled(false)
                binding.switchGlucoseImpact.isChecked = false
            }
        } else {
            binding.tvGlucoseImpactHint.visibility = View.GONE
        }

        // Обновляем диапазон
        val target = "${glucoseImpactManager.prefs.getFloat("target_low", 4.0f)}-${glucoseImpactManager.prefs.getFloat("target_high", 8.0f)} ммоль/л"
        binding.tvTargetRange.text = target
    }
    /**
     * The rapid-change detail controls are enabled only when both the stored rapid-change flag and
     * the monitoring flag are true. Both are read from preferences, so a new switch state takes
     * effect here only after it has been saved.
     */
    fun updateRapidChangeControls() {
        val monitoringEnabled = prefs.isGlucoseMonitoringEnabled()
        val rapidChangeEnabled = prefs.sharedPreferences.getBoolean("rapid_change_monitoring_enabled", false)
        val enabled = rapidChangeEnabled && monitoringEnabled

        binding.sliderRapidThreshold.isEnabled = enabled
        binding.sliderRapidDuration.isEnabled = enabled
        binding.switchRapidRise.isEnabled = enabled
        binding.switchRapidFall.isEnabled = enabled

        val alpha = if (enabled) 1.0f else 0.5f
        binding.sliderRapidThreshold.alpha = alpha
        binding.sliderRapidDuration.alpha = alpha
        binding.switchRapidRise.alpha = alpha
        binding.switchRapidFall.alpha = alpha
    }
    /**
     * 15 and 30 use fixed text and 60 is phrased as one hour. Any other value falls back to the
     * number, so 45 gives "Тревоги будут отложены на 45 минут".
     */
    fun updateSnoozeHint() {
        val minutes = prefs.getSnoozeDurationMinutes()
        val hint = when (minutes) {
            15 -> "Тревоги будут отложены на 15 минут"
            30 -> "Тревоги будут отложены на 30 минут"
            60 -> "Тревоги будут отложены на 1 час"
            else -> "Тревоги будут отложены на $minutes минут"
        }
        binding.tvSnoozeHint.text = hint
    }

    /**
     * Dims each card to 0.5 and disables its inputs when monitoring is off, and restores full
     * alpha and enables them when it is on.
     */
    fun updateMonitoringControls() {
        val enabled = prefs.isGlucoseMonitoringEnabled()

        binding.cardThresholds.alpha = if (enabled) 1.0f else 0.5f
        binding.sliderLowThreshold.isEnabled = enabled
        binding.sliderHighThreshold.isEnabled = enabled

        binding.cardRapidChange.alpha = if (enabled) 1.0f else 0.5f
        binding.switchRapidChange.isEnabled = enabled
        binding.cardProlongedHigh.alpha = if (enabled) 1.0f else 0.5f
        binding.switchDayProlonged.isEnabled = enabled
        binding.switchNightProlonged.isEnabled = enabled
        binding.sliderDayProlongedThreshold.isEnabled = enabled
        binding.sliderNightProlongedThreshold.isEnabled = enabled
        // Delegated so the inner rapid controls follow the combined monitoring-and-rapid-change
        // condition rather than the monitoring flag alone.
        updateRapidChangeControls()

        binding.cardRetention.alpha = if (enabled) 1.0f else 0.5f
        binding.retention1d.isEnabled = enabled
        binding.retention7d.isEnabled = enabled
        binding.retention14d.isEnabled = enabled
        binding.retention30d.isEnabled = enabled

        binding.cardSnooze.alpha = if (enabled) 1.0f else 0.5f
        binding.rbSnooze15.isEnabled = enabled
        binding.rbSnooze30.isEnabled = enabled
        binding.rbSnooze60.isEnabled = enabled
        // Impact also depends on monitoring, so turning monitoring off ends here by disabling
        // impact, and that can save it as off.
        updateGlucoseImpactState()
    }
}
