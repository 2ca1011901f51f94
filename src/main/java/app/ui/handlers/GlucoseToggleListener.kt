/*
 * Saves glucose monitoring switches to the activity's preferences, with controlIndex choosing
 * which one. Index 0 is the master monitoring switch and index 1 is the rapid-change switch; both
 * also refresh their dependent controls. Indices 2 to 5 are plain per-key flags. Any other index
 * toggles the glucose impact feature, which needs active insulin and glucose monitoring enabled
 * first. Turning monitoring off also turns glucose impact off.
 */
package app.ui.handlers

import android.content.SharedPreferences
import android.widget.CompoundButton
import android.widget.Toast
import com.dalretec.diamicropen.ui.screens.GlucoseSettingsActivity

class GlucoseToggleListener(
    private val activity: GlucoseSettingsActivity,
    private val controlIndex: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (controlIndex) {
            0 -> {
                (activity.prefs.sharedPreferences as SharedPreferences).edit()
                    .putBoolean("glucose_monitoring_enabled", isChecked)
                    .apply()
                activity.updateMonitoringControls()
                // Glucose impact is not left on without monitoring, so it is turned off in the
                // manager, the switch and the state display together.
                if (!isChecked && activity.glucoseImpactManager.isEnabled()) {
                    activity.glucoseImpactManager.setEnabled(false)
                    activity.binding.switchGlucoseImpact.isChecked = false
                    activity.updateGlucoseImpactState()
                }
                Toast.makeText(activity, "Контроль глюкозы ${if (isChecked) "включен" else "отключен"}", Toast.LENGTH_SHORT).show()
            }
            1 -> {
                (activity.prefs.sharedPreferences as SharedPreferences).edit()
                    .putBoolean("rapid_change_monitoring_enabled", isChecked)
                    .apply()
                activity.updateRapidChangeControls()
            }
            // Indices 2 to 5 only store the new state under their key; no controls are
            // refreshed and no toast is shown.
            2 -> activity.prefs.sharedPreferences.edit().putBoolean("rapid_rise_notifications_enabled", isChecked).apply()
            3 -> activity.prefs.sharedPreferences.edit().putBoolean("rapid_fall_notifications_enabled", isChecked).apply()
            4 -> activity.prefs.sharedPreferences.edit().putBoolean("day_prolonged_high_enabled", isChecked).apply()
            5 -> activity.prefs.sharedPreferences.edit().putBoolean("night_prolonged_high_enabled", isChecked).apply()
            else -> {
                // Only enabling is checked; disabling always reaches setEnabled.
                if (isChecked) {
                    // A failed check shows a long toast, sets the switch back off and returns
                    // before setEnabled, so the manager is left unchanged.
                    if (!activity.glucoseImpactManager.insulinModel.isEnabled()) {
                        Toast.makeText(activity, "Сначала включите активный инсулин в настройках", Toast.LENGTH_LONG).show()
                        activity.binding.switchGlucoseImpact.isChecked = false
                        return
                    }
                    if (!activity.prefs.isGlucoseMonitoringEnabled()) {
                        Toast.makeText(activity, "Сначала включите контроль глюкозы", Toast.LENGTH_LONG).show()
                        activity.binding.switchGlucoseImpact.isChecked = false
                        return
                    }
                }
                activity.glucoseImpactManager.setEnabled(isChecked)
                Toast.makeText(activity, "Контроль эффективности инсулина ${if (isChecked) "включен" else "отключен"}", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
