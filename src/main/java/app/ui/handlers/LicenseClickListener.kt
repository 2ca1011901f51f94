/*
 * Handles one click on the license screen, chosen by action: save the entered key and recheck the
 * license, show the input, or finish.
 */
package app.ui.handlers

import android.view.View
import com.dalretec.diamicropen.ui.screens.LicenseActivity
import java.util.Locale

internal class LicenseClickListener(
    private val activity: LicenseActivity,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // Upper-casing uses Locale.ROOT, so the stored key does not depend on the device
                // locale. A blank entry sets a field error instead.
                val value = activity.binding.etApiKey.text.toString().trim().uppercase(Locale.ROOT)
                if (value.isNotEmpty()) {
                    // checkLicense reads the key back from prefs, so the new key is saved before
                    // the forced check, with the repository cache cleared in between.
                    activity.prefs.setApiKey(value)
                    activity.licenseRepository.clearLicenseData()
                    activity.checkLicense(true)
                } else activity.binding.etApiKey.error = "Введите API ключ"
            }
            1 -> activity.showInput()
            else -> activity.finish()
        }
    }
}
