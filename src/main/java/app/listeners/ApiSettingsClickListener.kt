/*
 * Handles two buttons on the API settings screen, chosen by action: 0 saves a newly typed key,
 * resets stored license state and starts a check, and any other value re-checks the key already
 * saved.
 */
package app.listeners

import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.dalretec.diamicropen.ui.screens.ApiSettingsActivity
import kotlinx.coroutines.launch

class ApiSettingsClickListener(
    private val activity: ApiSettingsActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val binding = activity.binding
                // The key is trimmed and upper-cased so the comparison with the stored key ignores
                // case and surrounding spaces.
                val newApiKey = binding.apiKeyInput.text.toString().trim().uppercase()

                if (newApiKey.isEmpty()) {
                    binding.apiKeyInput.error = "Введите API ключ"
                    return
                }

                val currentApiKey = activity.prefs.getApiKey()
                if (newApiKey == currentApiKey) {
                    Toast.makeText(activity, "Ключ не изменен", Toast.LENGTH_SHORT).show()
                    return
                }

                // License data and both times are cleared before the new key is stored, so no
                // result from the previous key stays attached to it.
                activity.licenseRepository.clearLicenseData()
                activity.prefs.removeLicenseStatus()
                activity.prefs.setLicenseCheckTime(0L)
                activity.prefs.setLicenseSuccessTime(0L)
                activity.prefs.setApiKey(newApiKey)

                // This masks the key, so ABCDEFGH12 shows as ABC***GH12; with keys under seven
                // characters the two parts overlap.
                binding.tvCurrentKey.text =
                    "Текущий: ${newApiKey.take(3)}***${newApiKey.takeLast(4)}"
                binding.btnSaveApiKey.isEnabled = false
                binding.btnSaveApiKey.text = "Проверка..."

                // The check runs in the activity's lifecycle scope, so it is cancelled if the
                // activity is destroyed.
                activity.lifecycleScope.launch { LicenseCheckAction(activity, newApiKey, 0).invoke() }
            }

            else -> {
                val apiKey = activity.prefs.getApiKey()
                if (apiKey.isEmpty()) {
                    Toast.makeText(activity, "Сначала введите и сохраните API ключ", Toast.LENGTH_SHORT).show()
                    return
                }

                val binding = activity.binding
                binding.btnCheckLicense.isEnabled = false
                binding.btnCheckLicense.text = "Проверка..."

                activity.lifecycleScope.launch { LicenseCheckAction(activity, apiKey, 1).invoke() }
            }
        }
    }

}
