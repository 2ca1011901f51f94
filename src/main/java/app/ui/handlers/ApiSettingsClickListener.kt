/*
 * Handles the two buttons on the API settings screen. Action 0 saves a newly typed key, and any
 * other action rechecks the stored key. Both paths check their input synchronously, then disable
 * their button and show a progress label. They then launch LicenseCheckCoroutine in the activity's
 * lifecycle scope, which re-enables the button when it finishes.
 */
package app.ui.handlers

import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.dalretec.diamicropen.ui.screens.ApiSettingsActivity
import kotlinx.coroutines.launch

// ============================================================================
// CLICK LISTENER – сохранение API ключа (action = 0) или проверка лицензии
// ============================================================================
class ApiSettingsClickListener(
    private val activity: ApiSettingsActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val binding = activity.binding
                val apiKey =
                    binding.apiKeyInput.text.toString().trim().uppercase()
                if (apiKey.isEmpty()) {
                    binding.apiKeyInput.error = "Введите API ключ"
                    return
                }

                val currentKey = activity.prefs.apiKey
                // Saving an unchanged key returns before any stored license state is cleared or a
                // check is started.
                if (apiKey == currentKey) {
                    Toast.makeText(activity, "Ключ не изменен", Toast.LENGTH_SHORT).show()
                    return
                }

                // Очистка старых данных
                activity.licenseRepository.prefs.sharedPreferences.edit().remove("license_data")
                    .apply()
                activity.licenseRepository.prefs.sharedPreferences.edit().remove("license_status")
                    .apply()
                activity.prefs.sharedPreferences.edit().remove("license_status").apply()
                activity.prefs.sharedPreferences.edit().putLong("license_check_time", 0L).apply()
                activity.prefs.sharedPreferences.edit().putLong("license_success_time", 0L).apply()

                activity.prefs.apiKey = apiKey
                binding.tvCurrentKey.text =
                    "Текущий: " + apiKey.take(3) + "***" + apiKey.takeLast(3)
                binding.btnSaveApiKey.isEnabled = false
                binding.btnSaveApiKey.text = "Проверка..."

                activity.lifecycleScope.launch {
                    // Mode 0 tells the coroutine to report with Toasts and to restore
                    // btnSaveApiKey.
                    LicenseCheckCoroutine(activity, apiKey, 0).run()
                }
            }
            else -> {
                val apiKey = activity.prefs.apiKey
                if (apiKey.isEmpty()) {
                    Toast.makeText(
                        activity,
                        "Сначала введите и сохраните API ключ",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                activity.binding.btnCheckLicense.isEnabled = false
                activity.binding.btnCheckLicense.text = "Проверка..."

                activity.lifecycleScope.launch {
                    LicenseCheckCoroutine(activity, apiKey, 1).run()
                }
            }
        }
    }
}
