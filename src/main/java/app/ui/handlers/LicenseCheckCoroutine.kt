/*
 * Runs one license check for a key and reports the outcome on the API settings screen, as Toasts
 * when mode is 0 and as dialogs otherwise. The repository call suspends, and its Result is then
 * split into success and failure. On success, the returned status picks one of four messages in a
 * fixed priority order. After either outcome, the button that started the check is re-enabled and
 * relabelled.
 */
package app.ui.handlers

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.dalretec.diamicropen.ui.screens.ApiSettingsActivity

// ============================================================================
// COROUTINE – проверка лицензии API
//    mode = 0: после сохранения ключа (Toast), иначе: по кнопке проверки (диалог)
// ============================================================================
class LicenseCheckCoroutine(
    private val activity: ApiSettingsActivity,
    private val apiKey: String,
    private val mode: Int
) {
    /**
     * Call this from a coroutine on the main thread, because after the suspend call returns it
     * touches views and shows Toasts and dialogs.
     */
    suspend fun run() {
        val result =
            activity.licenseRepository.checkLicense(apiKey, true)
        when (mode) {
            0 -> {
                result.onSuccess { status ->
                    val data = status.license
                    // The order of these checks matters. A valid license wins over every other
                    // flag, and expiry wins over reachability. The error message is shown only
                    // when the server was reachable and reported neither validity nor expiry.
                    if (status.isValid) {
                        Toast.makeText(
                            activity,
                            "✅ Лицензия активна до " + data?.formattedExpiryDate,
                            Toast.LENGTH_LONG
                        ).show()
                    } else if (status.isExpired) {
                        // An expired license is shown in the activity's expired dialog instead of
                        // a Toast.
                        activity.showExpiredDialog(data)
                    } else if (!status.serverAvailable) {
                        Toast.makeText(
                            activity,
                            "⚠️ Сервер недоступен. Сохранен ключ, проверьте позже.",
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        Toast.makeText(
                            activity,
                            "❌ " + status.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    // updateLicenseStatus runs after both success and failure in mode 0, so the screen
                    // shows the newly saved key even when the check failed.
                    activity.updateLicenseStatus()
                }.onFailure { e ->
                    Toast.makeText(
                        activity,
                        "⚠️ Ошибка: " + e.message + ". Ключ сохранен, проверьте позже.",
                        Toast.LENGTH_LONG
                    ).show()
                    activity.updateLicenseStatus()
                }

                // These lines follow the Result handlers, so the save button is restored on
                // success and on failure alike.
                activity.binding.btnSaveApiKey.isEnabled = true
                activity.binding.btnSaveApiKey.text = "Сохранить ключ"
            }
            else -> {
                result.onSuccess { status ->
                    val data = status.license
                    if (status.isValid) {
                        // formattedExpiryDate and daysUntilExpiry are read through the nullable
                        // data, so a missing data object prints as the text null.
                        AlertDialog.Builder(activity)
                            .setTitle("✅ Лицензия активна")
                            .setMessage(
                                "Статус: Действительна\nДействует до: " + data?.formattedExpiryDate +
                                    "\nОсталось: " + data?.daysUntilExpiry() + " дней"
                            )
                            .setPositiveButton("OK", null)
                            .show()
                    } else if (status.isExpired) {
                        activity.showExpiredDialog(data)
                    } else if (!status.serverAvailable) {
                        AlertDialog.Builder(activity)
                            .setTitle("⚠️ Сервер недоступен")
                            .setMessage("Не удалось проверить лицензию. Попробуйте позже.")
                            .setPositiveButton("OK", null)
                            .show()
                    } else {
                        AlertDialog.Builder(activity)
                            .setTitle("❌ Ошибка")
                            .setMessage(status.message)
                            .setPositiveButton("OK", null)
                            .show()
                    }
                    // Unlike mode 0, a failure in this mode shows only a dialog and does not call
                    // updateLicenseStatus.
                    activity.updateLicenseStatus()
                }.onFailure { e ->
                    AlertDialog.Builder(activity)
                        .setTitle("⚠️ Ошибка подключения")
                        .setMessage(e.message + "\n\nПопробуйте проверить позже.")
                        .setPositiveButton("OK", null)
                        .show()
                }

                activity.binding.btnCheckLicense.isEnabled = true
                activity.binding.btnCheckLicense.text = "Проверить лицензию"
            }
        }
    }
}
