/*
 * Dispatches license screen buttons by action: 0 stores the typed key and starts a check, 1 shows
 * the input, and any other value closes the screen.
 */
package app.listeners

import android.view.View
import com.dalretec.diamicropen.ui.screens.LicenseActivity

class LicenseClickListener(
    private val activity: LicenseActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val apiKey = activity.binding.etApiKey.text.toString().trim().uppercase()
                // An empty key is not saved, and the field shows an error instead.
                if (apiKey.isNotEmpty()) {
                    activity.prefs.setApiKey(apiKey)
                    activity.checkLicense(true)
                } else {
                    activity.binding.etApiKey.error = "Введите API ключ"
                }
            }

            1 -> activity.showInput()
            else -> activity.finish()
        }
    }

}
