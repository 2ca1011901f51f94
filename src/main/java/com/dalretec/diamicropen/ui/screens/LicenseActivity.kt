/*
 * Decides at start-up whether a license key must be entered or a stored one re-checked, and drives
 * a screen with three panels: progress, key input and result. onCreate routes to showInput when no
 * key is stored. Otherwise it goes to verifyStoredLicense or a forced checkLicense, depending on
 * validity and network state. checkLicense shows the progress panel and starts repository
 * verification in lifecycleScope. showResult and showServerError offer either another check or
 * moving on to the main screen through openMain.
 */
package com.dalretec.diamicropen.ui.screens

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.data.LocalDataManager
import app.license.LicenseRepository
import app.ui.handlers.LicenseClickListener
import com.dalretec.diamicropen.databinding.ActivityLicenseBinding
import kotlinx.coroutines.launch

class LicenseActivity : AppCompatActivity() {
    lateinit var binding: ActivityLicenseBinding
    lateinit var prefs: LocalDataManager
    lateinit var licenseRepository: LicenseRepository

    companion object {
        const val INITIAL_STATE = 0
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, so its only exit is the button that
     * continues to the main screen.
     */
    private fun showServerError(activity: LicenseActivity) {
        AlertDialog.Builder(activity).apply {
            setTitle("Сервер недоступен")
            setMessage(
                "Не удалось связаться с сервером лицензий, но у вас есть действующая лицензия.\n\n" +
                    "Приложение будет работать в ограниченном режиме. " +
                    "Проверьте подключение к интернету для обновления статуса лицензии."
            )
            setPositiveButton("Продолжить") { _, _ -> activity.openMain() }
            setCancelable(false)
            show()
        }
    }

    private fun showResult(message: String, isRetry: Boolean) {
        binding.progressLayout.visibility = View.GONE
        binding.inputLayout.visibility = View.GONE
        binding.resultLayout.visibility = View.VISIBLE
        binding.tvResult.text = message
        binding.tvResult.setTextColor(Color.RED)

        // A retry re-checks without forcing a refresh, while the other choice goes straight to the
        // main screen.
        if (isRetry) {
            binding.btnAction.text = "Повторить"
            binding.btnAction.setOnClickListener { checkLicense(forceRefresh = false) }
        } else {
            binding.btnAction.text = "Повторить позже"
            binding.btnAction.setOnClickListener { openMain() }
        }
    }

    fun openMain() {
        startActivity(Intent(this, MainActivity::class.java).apply {
            // Clearing the task removes this activity and anything beneath it, so back from the
            // main screen does not return here.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        })
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLicenseBinding.inflate(layoutInflater)
        setContentView(binding.root)

        prefs = LocalDataManager(this)
        licenseRepository = LicenseRepository(prefs)

        // With a stored key, a valid license goes to verifyStoredLicense. An invalid one is
        // force-refreshed when the network is up; otherwise it also goes to verifyStoredLicense,
        // which without network falls back to an unforced check.
        if (prefs.hasApiKey()) {
            if (licenseRepository.isLicenseValid()) {
                verifyStoredLicense()
            } else {
                if (licenseRepository.prefs.isNetworkAvailable()) {
                    checkLicense(forceRefresh = true)
                } else {
                    verifyStoredLicense()
                }
            }
        } else {
            showInput()
        }

        // LicenseClickListener stores the entered key under api_key, clears the cached licence
        // and forces a check; an empty field gets an error instead.
        binding.btnConnect.setOnClickListener(LicenseClickListener(this, 0))
    }

    private fun verifyStoredLicense() {
        val key = prefs.getApiKey()
        // An empty stored key sends the user back to the input panel instead of verifying.
        if (key.isEmpty()) {
            showInput()
            return
        }
        if (!licenseRepository.prefs.isNetworkAvailable()) {
            checkLicense(forceRefresh = false)
            return
        }
        if (licenseRepository.isLicenseValid()) {
            checkLicense(forceRefresh = false)
        } else {
            checkLicense(forceRefresh = true)
        }
    }

    fun checkLicense(forceRefresh: Boolean) {
        val key = prefs.getApiKey()

        // Only the progress panel shows while the check runs; all three layouts are set together
        // so exactly one is visible.
        binding.progressLayout.visibility = View.VISIBLE
        binding.inputLayout.visibility = View.GONE
        binding.resultLayout.visibility = View.GONE
        binding.tvLoading.text = "Проверка лицензии..."

        // A valid licence opens the main screen, or the limited-mode dialog when it was only
        // confirmed from the cache; anything else is shown on the result panel.
        lifecycleScope.launch {
            licenseRepository.checkLicense(key, forceRefresh)
                .onSuccess { result ->
                    when {
                        result.isValid && result.serverAvailable -> openMain()
                        result.isValid -> showServerError(this@LicenseActivity)
                        else -> showResult(result.message, isRetry = !result.serverAvailable)
                    }
                }
                .onFailure { e -> showResult(e.message ?: "Ошибка проверки лицензии", isRetry = true) }
        }
    }

    fun showInput() {
        binding.progressLayout.visibility = View.GONE
        binding.inputLayout.visibility = View.VISIBLE
        binding.resultLayout.visibility = View.GONE
    }
}
