/*
 * Routes LiveData emissions to the main screen's views, with one instance per stream chosen by the
 * kind constants in the companion object. Pen data fills the pen card, the battery gauge and
 * today's injection sparkline. It also decides whether the pen reports an injection newer than the
 * one stored in preferences. Only for such a newer injection does it add fallback records to the
 * active-insulin and glucose-impact managers, persist the new values and post a notification.
 * Glucose data refreshes the compact glucose readout and feeds the impact manager, and alert,
 * rapid-change and notification events surface as dialogs or toasts.
 */
package app.ui.handlers

import android.util.Log
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.report.DateTimeUtils
import com.dalretec.diamicropen.R
import com.dalretec.diamicropen.data.model.BolusRecord
import com.dalretec.diamicropen.data.model.GlucoseData
import com.dalretec.diamicropen.data.model.PenData
import com.dalretec.diamicropen.data.model.RapidChangeEvent
import com.dalretec.diamicropen.ui.TimedValue
import com.dalretec.diamicropen.ui.screens.MainActivity
import app.license.AppEvents
import app.license.GlucoseAlertEvent
import app.license.NotificationEvent
import app.license.NotificationType
import formatting.DoseFormatter

/**
 * The kind value is fixed at construction and picks one branch of onChanged for every emission, so
 * a single class can observe several streams of differently typed values.
 */
class MainActivityObserver(
    val activity: MainActivity,
    val kind: Int
) : Observer<Any?> {

    /**
     * Each branch casts the value to its expected type and returns on null without touching the
     * UI, so null emissions are ignored.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            ALERTS -> {
                val alert = value as GlucoseAlertEvent? ?: return

                // The first two alert types are low-glucose alerts, the next two high-glucose ones
                when (alert.type.ordinal) {
                    // Dispatch relies on the enum's declaration order: reordering or adding alert
                    // types changes the dialog shown, and any ordinal above 3 throws.
                    0, 1 -> {
                        activity.showLowGlucoseDialog(alert.glucoseValue)
                    }
                    2, 3 -> {
                        activity.showHighGlucoseDialog(alert.glucoseValue)
                    }
                    else -> throw NoWhenBranchMatchedException()
                }

                AppEvents.glucoseAlerts.setValue(null)
            }
            RAPID_CHANGE -> {
                val event = value as RapidChangeEvent? ?: return
                Toast.makeText(activity, event.getNotificationMessage(), Toast.LENGTH_LONG).show()

                AppEvents.rapidChanges.setValue(null)
            }
            PEN -> {
                val data = value as PenData? ?: return
                activity.binding.tvInsulinType.text = if (data.insulinType.isEmpty()) "Не указан" else data.insulinType

                activity.binding.tvLastDose.text = DoseFormatter.format(data.lastDose)
                activity.binding.tvInjectionTime.text = if (data.lastInjectionTime > 0) DateTimeUtils.format(data.lastInjectionTime, "HH:mm") else "--:--"
                activity.binding.tvInsulinRemaining.text = data.insulinRemaining.toInt().toString()
                activity.binding.tvTotalToday.text = DoseFormatter.format(data.totalDoseToday)

                // Elapsed days since the cartridge date, truncated by the division, for example
                // 3.5 days of milliseconds gives 3; with no date the subtitle shows 0.
                val day = if (data.lastCartridgeDate != null) ((System.currentTimeMillis() - data.lastCartridgeDate) / (24 * 60 * 60 * 1000)).toInt() else 0
                activity.binding.tvBattery.text = "${data.battery}"
                // Thresholds are exclusive: battery 51 is green, 50 and 21 are orange, 20 and
                // below are red.
                val colorRes = when {
                    data.battery > 50 -> android.R.color.holo_green_light
                    data.battery > 20 -> android.R.color.holo_orange_light
                    else -> android.R.color.holo_red_light
                }
                val color = ContextCompat.getColor(activity, colorRes)
                activity.binding.tvBattery.setTextColor(color)
                activity.binding.circularBattery.setProgress(data.battery)
                activity.binding.circularBattery.setColor(color)
                activity.binding.tvPenSubtitle.text = "Картридж $day дн"

                activity.binding.tvInjectionsToday.text = "${data.injectionCountToday}"

                // Local midnight of the current day, found by zeroing the time fields on a
                // calendar set to now.
                val todayStart = java.util.Calendar.getInstance().apply {
                    timeInMillis = System.currentTimeMillis()
                    set(java.util.Calendar.HOUR_OF_DAY, 0)
                    set(java.util.Calendar.MINUTE, 0)
                    set(java.util.Calendar.SECOND, 0)
                    set(java.util.Calendar.MILLISECOND, 0)
                }.timeInMillis
                // Half-open window of exactly 24 hours from midnight, matching the ..< range
                // filter below, so an injection at the next midnight is excluded.
                val todayEnd = todayStart + 24 * 60 * 60 * 1000
                val todayInjections = activity.prefs.injectionEntries
                    .filter { it.timestamp in todayStart..<todayEnd }
                val injEntries = todayInjections.map {
                    TimedValue(it.timestamp, it.dose)
                }
                val injectionCard = activity.binding.sparkInjection
                // Points are sorted by x before drawing; the window bounds pin the chart to the
                // full day even when only a few injections exist.
                injectionCard.points = injEntries.sortedBy { it.timestamp }
                injectionCard.startTime = todayStart
                injectionCard.endTime = todayEnd
                injectionCard.invalidate()

                // ==========================================
                // ОБНОВЛЯЕМ ВРЕМЯ ПОСЛЕДНЕГО ОБНОВЛЕНИЯ
                // ==========================================
                activity.lastUpdateTime = System.currentTimeMillis()
                // Set on every pen emission, whether or not a new injection is detected.
                activity.binding.tvLastUpdateTime.text = "Обновлено ${DateTimeUtils.format(activity.lastUpdateTime, "HH:mm:ss")}"

                // The persisted time and dose are the baseline that decides whether this emission
                // carries a new injection.
                val lastTime = activity.prefs.lastInjectionTime
                val lastDose = activity.prefs.lastKnownDose

                Log.d("MainActivity", "processActiveInsulinFromPenData: penTime=${data.lastInjectionTime}, penDose=${data.lastDose}, lastKnownTime=$lastTime, lastKnownDose=$lastDose")

                // An injection counts as new only when its time is strictly later than the stored
                // one and its dose is positive; a repeat of the same time is skipped.
                if (data.lastInjectionTime > lastTime && data.lastDose > 0f) {
                    Log.d("MainActivity", "NEW INJECTION DETECTED in UI: ${data.lastDose}U at ${data.lastInjectionTime}")

                    // Fallback: add the bolus here if it is not tracked yet
                    if (activity.activeInsulinManager.isEnabled()) {
                        // Duplicates are matched on exact timestamp and exact float dose, so an
                        // already recorded bolus is not added twice.
                        val existingBolus = activity.activeInsulinManager.bolusHistory.find { record ->
                            record.timestamp == data.lastInjectionTime && record.dose == data.lastDose
                        }
                        
                        if (existingBolus == null) {
                            Log.w("MainActivity", "Bolus not found in ActiveInsulinManager! Adding from UI as fallback")
                            // Reached only while active insulin tracking is enabled.
                            activity.activeInsulinManager.addBolus(
                                data.lastDose,
                                data.lastInjectionTime,
                                data.insulinType
                            )
                        } else {
                            Log.d("MainActivity", "Bolus already in ActiveInsulinManager (added by service)")
                        }
                        
                        activity.updateActiveInsulinCard()
                    }

                    if (activity.glucoseImpactManager.isEnabled()) {
                        val existingGDIARecord = activity.glucoseImpactManager.getAllRecords().find { record ->
                            record.injectionTime == data.lastInjectionTime && record.dose == data.lastDose
                        }

                        if (existingGDIARecord == null) {
                            Log.w("MainActivity", "GDIA record not found! Creating from UI as fallback")

                            // Uses the latest glucose value already emitted on the glucose stream
                            // as the pre-injection reading.
                            val glucoseData = AppEvents.glucoseData.value
                            if (glucoseData != null) {
                                // glucoseBefore takes the sgv field, while the second argument to
                                // addRecord is the mmol value converted to Float.
                                val bolusRecord = BolusRecord(
                                    dose = data.lastDose,
                                    timestamp = data.lastInjectionTime,
                                    insulinType = data.insulinType,
                                    glucoseAtInjection = glucoseData.sgv
                                )
                                activity.glucoseImpactManager.createRecord(bolusRecord, glucoseData.mmol.toFloat())
                            } else {
                                // No glucose value yet: queue the injection for later
                                activity.prefs.preferences.edit()
                                    .putFloat("pending_gd_dose", data.lastDose)
                                    .putLong("pending_gd_time", data.lastInjectionTime)
                                    .putString("pending_gd_type", data.insulinType)
                                    .apply()
                                Log.d("MainActivity", "GDIA: Queued for later (no glucose data)")
                            }
                        } else {
                            Log.d("MainActivity", "GDIA record already exists (created by service)")
                        }
                    }

                    // Remember this injection as the last known one
                    activity.prefs.prefs.edit().putLong("last_injection_time", data.lastInjectionTime).apply()
                    // Stored together with the injection time so that the next emission is
                    // compared against this injection.
                    activity.prefs.preferences.edit().putFloat("last_known_dose", data.lastDose).apply()
                    if (data.lastCartridgeDate != null) {
                        activity.prefs.prefs.edit().putLong("last_cartridge_date", data.lastCartridgeDate).apply()
                    }

                    // Read after the fallback bolus may have been added, so the total can include
                    // this dose when tracking is enabled.
                    val totalActive = if (activity.activeInsulinManager.isEnabled()) {
                        activity.activeInsulinManager.calculateActiveInsulin().totalActive
                    } else {
                        0f
                    }

                    // Example message for a 2.5 U dose with 1.2 U active: dose 2.5 plus an active
                    // part of 1.2; when the active total is 0 the active part is left out.
                    AppEvents.notificationEvents.postValue(
                        NotificationEvent(
                            type = NotificationType.NEW_INJECTION,
                            title = "Новая инъекция",
                            message = "Введено ${DoseFormatter.format(data.lastDose)} ед${
                                if (totalActive > 0f) " | Активный: ${DoseFormatter.format(totalActive)} ед" else ""
                            }"
                        )
                    )

                    // Refresh cached history when a new injection is detected
                    if (!activity.archiveLoading) {
                        // The archiveLoading check keeps a second load from starting while one is
                        // still running.
                        activity.loadArchive()
                    }
                } else {
                    Log.d("MainActivity", "Not a new injection for UI, skipping logic")
                    // Even if no new injection, update card to show current state
                    if (activity.activeInsulinManager.isEnabled()) {
                        // Refreshes the active-insulin card even without a new injection, but only
                        // while active insulin tracking is enabled.
                        activity.updateActiveInsulinCard()
                    }
                }

                // Обновляем карточку ошибки и просроченных данных
                activity.updateErrorModeCard()
                // Both cards are updated after every pen emission, whichever path was taken above.
                activity.updateOldDataCard()
            }
            GLUCOSE -> {
                val data = value as GlucoseData? ?: return
                val mmol = data.mmol
                val delta = data.deltaMmol

                // The glucose value goes in as a one-element array with a one-decimal pattern, and
                // its color comes from the mmol level.
                activity.binding.tvGlucoseValueCompact.text = String.format("%.1f", mmol)
                activity.binding.tvGlucoseValueCompact.setTextColor(activity.getGlucoseColor(mmol))

                // Zero and rises get an explicit plus sign, for example 0.0 shows +0.0 and -0.4
                // shows -0.4; the arrow below reuses the delta color.
                activity.binding.tvGlucoseDeltaCompact.text = "${if (delta >= 0) "+" else ""}${String.format("%.1f", delta)}"
                activity.binding.tvGlucoseDeltaCompact.setTextColor(activity.getDeltaColor(delta))

                // Unknown or missing direction strings fall back to the flat arrow, the same as
                // "Flat".
                val arrowRes = when (data.direction) {
                    "FortyFiveUp" -> R.drawable.ic_arrow_up_right
                    "FortyFiveDown" -> R.drawable.ic_arrow_down_right
                    "SingleUp" -> R.drawable.ic_arrow_up
                    "SingleDown" -> R.drawable.ic_arrow_down
                    "DoubleUp" -> R.drawable.ic_arrow_double_up
                    "DoubleDown" -> R.drawable.ic_arrow_double_down
                    "Flat" -> R.drawable.ic_arrow_flat
                    else -> R.drawable.ic_arrow_flat
                }
                activity.binding.ivGlucoseDirectionCompact.setImageResource(arrowRes)
                activity.binding.ivGlucoseDirectionCompact.setColorFilter(activity.getDeltaColor(delta))

                val spark = activity.prefs.allHistoryEntries.map { it.glucose }
                // Only the newest 48 history values are drawn; with fewer than two the sparkline
                // is not updated and keeps its previous data.
                val last48 = spark.takeLast(48)
                if (last48.size >= 2) {
                    activity.binding.sparkGlucose.setData(last48)
                }

                // Impact tracking, its card and the pending-injection check run only while the
                // impact manager is enabled.
                if (activity.glucoseImpactManager.isEnabled()) {
                    activity.glucoseImpactManager.addReading(data)
                    activity.updateGdiaCard()
                    activity.applyPendingInjection(data)
                }
                activity.updateOldDataCard()
            }
            else -> {
                // Every kind other than the four constants is handled as a notification stream and
                // shown as a long toast.
                val event = value as NotificationEvent? ?: return
                Toast.makeText(activity, "${event.title}: ${event.message}", Toast.LENGTH_LONG).show()
                AppEvents.notificationEvents.setValue(null)
            }
        }
    }

    companion object {
        /**
         * These values are the kind codes callers pass to the constructor; each selects one branch
         * of onChanged.
         */
        private const val PEN = 0
        private const val GLUCOSE = 1
        private const val ALERTS = 2
        private const val RAPID_CHANGE = 3
    }
}
