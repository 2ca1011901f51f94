/*
 * Runs one license check for an API key through the activity's license repository and reports the
 * outcome, using toasts when branch is 0 and AlertDialogs for any other value. The repository
 * returns a Kotlin Result. On success, a when picks one case in a fixed order: valid, expired,
 * server unavailable, or any other message. On failure, the error message is shown. After either
 * path, the button that started the action is re-enabled and its label restored. Because invoke
 * shows toasts, dialogs and button changes, the coroutine must run it on the Android main thread.
 */
package app.listeners

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.dalretec.diamicropen.ui.screens.ApiSettingsActivity

/**
 * Checks the license for the entered key and reports the result in [ApiSettingsActivity].
 *
 * @param branch 0 = save key (toasts), else = check license (dialogs)
 */
class LicenseCheckAction(
    private val activity: ApiSettingsActivity,
    private val apiKey: String,
    private val branch: Int
) {
    suspend fun invoke() {
        // The call suspends until the check finishes, so nothing below runs and the button stays
        // in whatever state the caller left it until then.
        val result = activity.licenseRepository.checkLicense(apiKey, true)

                result.onSuccess { licenseResult ->
                    val license = licenseResult.license

                    // The cases are tested top to bottom. A result flagged both valid and expired
                    // is shown as valid, and serverAvailable is only read when the key is neither
                    // valid nor expired.
                    when {
                        licenseResult.isValid -> {
                            if (branch == 0) {
                                // license is nullable, so if it is missing the safe calls make the
                                // text read "null" instead of throwing.
                                Toast.makeText(
                                    activity,
                                    "✅ Лицензия активна до ${license?.formattedExpiryDate}",
                                    Toast.LENGTH_LONG
                                ).show()
                            } else {
                                val builder = AlertDialog.Builder(activity)
                                builder.setTitle("✅ Лицензия активна")
                                builder.setMessage(
                                    "Статус: Действительна\nДействует до: ${license?.formattedExpiryDate}" +
                                            "\nОсталось: ${license?.daysUntilExpiry()} дней"
                                )
                                builder.setPositiveButton("OK", null)
                                builder.show()
                            }
                        }

                        // Both branches call the same method, so an expired key gets the
                        // activity's expired dialog even in save mode, where other cases use a
                        // toast.
                        licenseResult.isExpired -> {
                            if (branch == 0) {
                                activity.showExpiredDialog(license)
                            } else {
                                activity.showExpiredDialog(license)
                            }
                        }

                        !licenseResult.serverAvailable -> {
                            if (branch == 0) {
                                Toast.makeText(
                                    activity,
                                    "⚠️ Сервер недоступен. Сохранен ключ, проверьте позже.",
                                    Toast.LENGTH_LONG
                                ).show()
                            } else {
                                val builder = AlertDialog.Builder(activity)
                                builder.setTitle("⚠️ Сервер недоступен")
                                builder.setMessage("Не удалось проверить лицензию. Попробуйте позже.")
                                builder.setPositiveButton("OK", null)
                                builder.show()
                            }
                        }

                        else -> {
                            if (branch == 0) {
                                Toast.makeText(activity, "❌ ${licenseResult.message}", Toast.LENGTH_LONG).show()
                            } else {
                                val builder = AlertDialog.Builder(activity)
                                builder.setTitle("❌ Ошибка")
                                builder.setMessage(licenseResult.message)
                                builder.setPositiveButton("OK", null)
                                builder.show()
                            }
                        }
                    }

                    // This runs after whichever success case was shown, so the activity's status
                    // display is refreshed for every successful check, in both modes.
                    activity.updateLicenseStatus()
                }

                result.onFailure { error ->
                    if (branch == 0) {
                        Toast.makeText(
                            activity,
                            "⚠️ Ошибка: ${error.message}. Ключ сохранен, проверьте позже.",
                            Toast.LENGTH_LONG
                        ).show()

                        // On failure only the save path refreshes the status. The check path shows
                        // the dialog and leaves the status display unchanged.
                        activity.updateLicenseStatus()
                    } else {
                        val builder = AlertDialog.Builder(activity)
                        builder.setTitle("⚠️ Ошибка подключения")
                        builder.setMessage("${error.message}\n\nПопробуйте проверить позже.")
                        builder.setPositiveButton("OK", null)
                        builder.show()
                    }
                }

                // onSuccess and onFailure run their blocks inline before returning, so the button
                // is restored only after the feedback above has been shown.
                if (branch == 0) {
                    activity.binding.btnSaveApiKey.setEnabled(true)
                    activity.binding.btnSaveApiKey.setText("Сохранить ключ")
                } else {
                    activity.binding.btnCheckLicense.setEnabled(true)
                    activity.binding.btnCheckLicense.setText("Проверить лицензию")
                }
    }
}
