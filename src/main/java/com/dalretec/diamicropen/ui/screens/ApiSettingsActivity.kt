/*
 * Lets the user enter and store an API key and shows the state of the stored license.
 * LocalDataManager is built first and handed to LicenseRepository, so both read and write the same
 * store. The key field and its masked label are filled from that store, and updateLicenseStatus
 * paints the status rows. The save and check buttons go through ApiSettingsClickListener, whose
 * licence check repaints the status from whatever license is now stored.
 */
package com.dalretec.diamicropen.ui.screens

import android.graphics.Color
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.dalretec.diamicropen.data.model.LicenseData
import com.dalretec.diamicropen.databinding.ActivityApiSettingsBinding

import app.data.LocalDataManager
import app.license.LicenseRepository
import app.listeners.ApiSettingsClickListener

class ApiSettingsActivity : AppCompatActivity() {

    lateinit var binding: ActivityApiSettingsBinding
    lateinit var prefs: LocalDataManager
    lateinit var licenseRepository: LicenseRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityApiSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "API Настройки"

        // prefs must exist before licenseRepository, which is built on it, and before
        // updateLicenseStatus runs further down.
        prefs = LocalDataManager(this)
        licenseRepository = LicenseRepository(prefs)

        // Загружаем сохранённый API ключ
        val savedKey = prefs.getApiKey()
        binding.apiKeyInput.setText(savedKey)
        if (savedKey.isNotEmpty()) {
            // The label keeps the first three characters and the last one, so "abcdef12" shows as
            // "abc***2". A key shorter than four characters overlaps: "ab" gives "ab***b".
            binding.tvCurrentKey.text = "Текущий: ${savedKey.take(3)}***${savedKey.takeLast(1)}"
        }

        // Обновляем статус лицензии
        updateLicenseStatus()

        // The save button stores the new key, clears the old licence state and checks the key;
        // the check button checks the stored key. Both report through LicenseCheckAction.
        binding.btnSaveApiKey.setOnClickListener(ApiSettingsClickListener(this, 0))
        binding.btnCheckLicense.setOnClickListener(ApiSettingsClickListener(this, 1))
    }

    /**
     * Fills the status, expiry and days rows from the license in prefs. A missing or invalid
     * license takes the early branch, which writes "--" into both detail rows and returns.
     */
    fun updateLicenseStatus() {
        val license = prefs.getLicenseData()

        if (license == null || !license.isValid) {
            // Among missing or invalid licenses, only one whose isExpired is true shows
            // "Истекла". Null, or any other invalid license, shows "Не проверена", and the text
            // color is chosen by the same test.
            binding.tvLicenseStatus.text = if (license?.isExpired == true) {
                "❌ Истекла"
            } else {
                "⚠️ Не проверена"
            }
            binding.tvLicenseStatus.setTextColor(
                if (license?.isExpired == true) Color.parseColor("#f44336")
                else Color.parseColor("#ff9800")
            )
            binding.tvLicenseExpiry.text = "--"
            binding.tvLicenseDays.text = "--"
            return
        }

        // Лицензия валидна
        binding.tvLicenseStatus.text = "✅ Активна"
        binding.tvLicenseStatus.setTextColor(Color.parseColor("#4caf50"))

        // Дата окончания
        binding.tvLicenseExpiry.text = "Действует до: ${license.formattedExpiryDate}"

        // Дни до окончания
        val days = license.daysUntilExpiry()
        // These are the Russian plural forms: 1 gives "день", 2 to 4 give "дня", and 5 or more
        // give "дней". For example, days = 3 prints "Осталось 3 дня".
        binding.tvLicenseDays.text = when {
            days < 0 -> "Истекла!"
            days == 0 -> "Истекает сегодня"
            days == 1 -> "Остался 1 день"
            days < 5 -> "Осталось $days дня"
            else -> "Осталось $days дней"
        }

        // Цвет в зависимости от срока
        val daysColor = when {
            days < 0 -> Color.parseColor("#f44336")   // Красный — истекла
            days <= 3 -> Color.parseColor("#ff9800")  // Оранжевый — скоро
            else -> Color.parseColor("#4caf50")       // Зелёный — всё ок
        }
        // The color thresholds differ from the wording: days = 4 reads "Осталось 4 дня" but is
        // shown green, while 3 or fewer days turn orange.
        binding.tvLicenseDays.setTextColor(daysColor)
    }

    /**
     * Builds a single-button alert. A null license leaves the date slot in the message empty.
     */
    fun showExpiredDialog(license: LicenseData?) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("❌ Лицензия истекла")
        builder.setMessage("Ваша лицензия истекла ${license?.formattedExpiryDate ?: ""}.\n\nДля продолжения работы необходимо продлить лицензию.")
        builder.setPositiveButton("OK", null)
        builder.show()
    }

    /**
     * The action-bar up arrow only closes this screen.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
