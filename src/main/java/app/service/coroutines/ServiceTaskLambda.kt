/*
 * Coroutine bodies for a license service, two activities and a worker: a one-time license check
 * that then stops its service, an endless per-minute refresh of active insulin, a license refresh
 * using the stored API key, and a worker run that hands its result to a future.
 */
package app.service.coroutines

import androidx.work.CoroutineWorker
import com.dalretec.diamicropen.service.LicenseCheckService
import com.dalretec.diamicropen.ui.screens.ActiveInsulinSettingsActivity
import com.dalretec.diamicropen.ui.screens.MainActivity
import coroutine.CoroutineDelay

private suspend fun LicenseCheckService.checkLicenseAndStop() {
        checkLicense()
        stopSelf()
    }

private suspend fun ActiveInsulinSettingsActivity.monitorInsulin() {
        while (true) {
            // When the manager is disabled the display is skipped, but the loop keeps waking every
            // minute.
            if (activeInsulinManager.isEnabled()) {
                updateActiveInsulinDisplay()
            }
            CoroutineDelay.delay(60000) // update every minute
        }
    }

private suspend fun MainActivity.refreshLicense() {
                licenseRepository.checkLicense(prefs.getApiKey(), false)
            }

private suspend fun CoroutineWorker.runWork() {
        try {
            // Any Throwable, cancellation included, is stored in the future instead of
            // propagating.
            future.set(doWork())
        } catch (t: Throwable) {
            future.setException(t)
        }
    }
