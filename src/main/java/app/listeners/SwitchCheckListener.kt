/*
 * Saves a switch state to the preferences and keeps related controls consistent. [choice] selects
 * the switch. Turning glucose monitoring off also turns off the insulin-effect manager and
 * unchecks that feature's switch. The last branch refuses to enable the feature unless the insulin
 * model is enabled and monitoring is on. When it refuses, it unchecks the switch instead of
 * saving. Choices 2–5 only store their flag.
 */
package app.listeners

import android.content.SharedPreferences
import android.widget.CompoundButton
import android.widget.Toast
import com.dalretec.diamicropen.ui.screens.GlucoseSettingsActivity

/** Обработчик переключателей экрана настроек глюкозы; [choice] выбирает переключатель. */
class SwitchCheckListener(
    val settingsActivity: GlucoseSettingsActivity,
    val choice: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (choice) {
            0 -> {
                (settingsActivity.prefs.preferences as SharedPreferences).edit()
                    .putBoolean("glucose_monitoring_enabled", isChecked).apply()
                // Runs after the write, so the refresh sees the new monitoring flag.
                settingsActivity.updateMonitoringControls()
                // Only touches the manager when it is currently enabled. Turning monitoring on
                // never re-enables it.
                if (!isChecked && settingsActivity.glucoseImpactManager.isEnabled()) {
                    settingsActivity.glucoseImpactManager.setEnabled(false)
                    settingsActivity.binding.switchGlucoseImpact.isChecked = false
                    settingsActivity.updateGlucoseImpactState()
                }
                Toast.makeText(
                    settingsActivity,
                    "Контроль глюкозы ${if (isChecked) "включен" else "отключен"}",
                    Toast.LENGTH_SHORT
                ).show()
            }
            1 -> {
                (settingsActivity.prefs.preferences as SharedPreferences).edit()
                    .putBoolean("rapid_change_monitoring_enabled", isChecked).apply()
                settingsActivity.updateRapidChangeControls()
            }
            // Choices 2–5 store the flag only, with no control refresh or toast.
            2 -> settingsActivity.prefs.preferences.edit().putBoolean("rapid_rise_notifications_enabled", isChecked).apply()
            3 -> settingsActivity.prefs.preferences.edit().putBoolean("rapid_fall_notifications_enabled", isChecked).apply()
            4 -> settingsActivity.prefs.preferences.edit().putBoolean("day_prolonged_high_enabled", isChecked).apply()
            5 -> settingsActivity.prefs.preferences.edit().putBoolean("night_prolonged_high_enabled", isChecked).apply()
            else -> {
                // Нельзя включить контроль эффективности без активного инсулина и включённого контроля глюкозы.
                if (isChecked && !settingsActivity.glucoseImpactManager.insulinModel.isEnabled()) {
                    Toast.makeText(settingsActivity, "Сначала включите активный инсулин в настройках", Toast.LENGTH_LONG).show()
                    // Unchecking fires the switch's checked-change listener again with false. If
                    // that listener is this one, the re-entry just calls setEnabled(false) and
                    // shows the "отключен" toast.
                    settingsActivity.binding.switchGlucoseImpact.isChecked = false
                    return
                }
                if (isChecked && !settingsActivity.prefs.isGlucoseMonitoringEnabled) {
                    Toast.makeText(settingsActivity, "Сначала включите контроль глюкозы", Toast.LENGTH_LONG).show()
                    settingsActivity.binding.switchGlucoseImpact.isChecked = false
                    return
                }
                // Reached when switching off, which is never blocked, or when both checks pass.
                settingsActivity.glucoseImpactManager.setEnabled(isChecked)
                Toast.makeText(
                    settingsActivity,
                    "Контроль эффективности инсулина ${if (isChecked) "включен" else "отключен"}",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
