/*
 * Routes LiveData emissions to MainActivity's screen. Each instance gets a kind code that fixes
 * the event type it expects: 0 for PenData, 1 for GlucoseData, 2 for GlucoseAlertEvent, 3 for
 * RapidChangeEvent, and any other value for NotificationEvent. The value is cast to that type, so
 * attaching an instance to a LiveData of another type throws ClassCastException, while null
 * emissions are ignored. Pen updates refresh the pen card, detect a newly reported injection
 * against the stored one, and make sure the active insulin and GDIA managers hold it before a
 * notification is posted. Glucose updates refresh the compact strip and feed GDIA; alerts, rapid
 * changes and notifications are shown and then cleared at their AppEvents source.
 */
package app.listeners

import android.util.Log
import android.widget.Toast
import androidx.lifecycle.Observer
import com.dalretec.diamicropen.R
import app.license.AlertType
import app.license.AppEvents
import app.license.GlucoseAlertEvent
import app.license.NotificationEvent
import app.license.NotificationType
import app.report.DateTimeUtils
import androidx.core.content.ContextCompat
import com.dalretec.diamicropen.data.model.BolusRecord
import com.dalretec.diamicropen.data.model.GlucoseData
import com.dalretec.diamicropen.data.model.PenData
import com.dalretec.diamicropen.data.model.RapidChangeEvent
import formatting.DoseFormatter
import com.dalretec.diamicropen.ui.TimedValue
import com.dalretec.diamicropen.ui.screens.MainActivity
import java.util.Calendar

// Наблюдатель LiveData для MainActivity; kind выбирает, какое событие обрабатывается

internal class MainActivityObserver(
    val activity: MainActivity,

    val kind: Int,
) : Observer<Any?> {
    /**
     * LiveData calls observers on the main thread, so every branch can write to views directly and
     * returns once its one event type is handled.
     */
    override fun onChanged(
        value: Any?
    ) {
        when (kind) {
            0 -> {
                val activity = activity
                val data = value as PenData?
                if (data != null) {
                    // An empty insulin type shows the placeholder text instead of a blank field.
                    activity.binding.tvInsulinType.text = data.insulinType.ifEmpty { "Не указан" }
                    activity.binding.tvLastDose.text = DoseFormatter.format(data.lastDose)
                    activity.binding.tvInjectionTime.text =
                        if (data.lastInjectionTime > 0)
                            // A lastInjectionTime of 0 or less means no injection is known, so the
                            // field shows --:-- instead of a clock time.
                            DateTimeUtils.format(data.lastInjectionTime, "HH:mm")
                        else
                            "--:--"
                    // toInt() truncates, so 87.9 units remaining shows as 87.
                    activity.binding.tvInsulinRemaining.text =
                        data.insulinRemaining.toInt().toString()
                    activity.binding.tvTotalToday.text =
                        DoseFormatter.format(data.totalDoseToday)
                    // Дни с картриджа
                    val days = data.lastCartridgeDate?.let { cartridgeTime ->
                        val ageMs = System.currentTimeMillis() - cartridgeTime
                        (ageMs / (1000 * 60 * 60 * 24)).toInt()
                    } ?: 0
                    // Батарейка
                    activity.binding.tvBattery.text = data.battery.toString()
                    // Thresholds are strict: battery 51 is green, 50 and 21 are orange, 20 and
                    // below is red.
                    val batteryColor = when {
                        data.battery > 50 ->
                            ContextCompat.getColor(activity, android.R.color.holo_green_light)

                        data.battery > 20 ->
                            ContextCompat.getColor(activity, android.R.color.holo_orange_light)

                        else -> ContextCompat.getColor(
                            activity,
                            android.R.color.holo_red_light
                        )
                    }
                    // The same color is used for the text and for the ring below, so both always
                    // agree.
                    activity.binding.tvBattery.setTextColor(batteryColor)
                    // Обновляем кольцо
                    activity.binding.circularBattery.setProgress(data.battery)
                    // The subtitle shows whole days since lastCartridgeDate, from integer division
                    // of the elapsed milliseconds by 86,400,000. That makes 2.9 days read as 2,
                    // and a null date gives 0.
                    activity.binding.circularBattery.setColor(batteryColor)
                    // Подзаголовок с картриджем (БЕЗ дубля батарейки)
                    activity.binding.tvPenSubtitle.text = "Картридж $days дн"
                    // Инъекции сегодня
                    activity.binding.tvInjectionsToday.text =
                        data.injectionCountToday.toString()
                    // Спарклайн инъекций за сегодня
                    val todayCal = Calendar.getInstance()
                    // One current timestamp is truncated to 00:00:00.000 in the default time zone
                    // to get the start of today.
                    val timeNow = System.currentTimeMillis()
                    todayCal.timeInMillis = timeNow
                    todayCal.set(Calendar.HOUR_OF_DAY, 0)
                    todayCal.set(Calendar.MINUTE, 0)
                    todayCal.set(Calendar.SECOND, 0)
                    todayCal.set(Calendar.MILLISECOND, 0)
                    val startOfDay = todayCal.timeInMillis
                    // The window is a fixed 24 hours after local midnight. An entry exactly at
                    // startOfDay counts; one exactly at endOfDay is left out.
                    val endOfDay = startOfDay + 24 * 60 * 60 * 1000L
                    // Every stored injection entry is scanned and only today's are kept as time
                    // and dose pairs for the sparkline.
                    val todayInjections = activity.prefs.getInjectionEntries()
                        .filter { it.timestamp >= startOfDay && it.timestamp < endOfDay }
                        .map { Pair(it.timestamp, it.dose) }
                    val sparkInjection = activity.binding.sparkInjection
                    // Points are sorted by timestamp so the line is drawn left to right whatever
                    // order the entries were stored in.
                    sparkInjection.points = todayInjections
                        .map { TimedValue(it.first, it.second) }
                        .sortedBy { it.timestamp }
                    // Setting explicit start and end makes the x axis span the whole day, even
                    // when there are only a few points or none.
                    sparkInjection.startTime = startOfDay
                    sparkInjection.endTime = endOfDay
                    // The view's properties were changed directly, so invalidate() is needed to
                    // redraw it.
                    sparkInjection.invalidate()
                    // lastUpdateTime records when pen data last arrived and is shown with seconds.
                    activity.lastUpdateTime = System.currentTimeMillis()
                    activity.binding.tvLastUpdateTime.text =
                        "Обновлено " + DateTimeUtils.format(
                            activity.lastUpdateTime,
                            "HH:mm:ss",
                        )
                    // Обработка нового укола для UI
                    val lastKnownTime = activity.prefs.getLastInjectionTime()
                    val lastKnownDose = activity.prefs.getLastKnownDose()
                    Log.d(
                        "MainActivity",
                        "processActiveInsulinFromPenData: penTime=${data.lastInjectionTime}, penDose=${data.lastDose}, lastKnownTime=$lastKnownTime, lastKnownDose=$lastKnownDose"
                    )
                    // An injection counts as new only if the pen's time is later than the stored
                    // one and its dose is positive. A dose of 0 never counts, even with a later
                    // time.
                    if (data.lastInjectionTime > lastKnownTime && data.lastDose > 0f) {
                        Log.d(
                            "MainActivity",
                            "NEW INJECTION DETECTED in UI: ${data.lastDose}U at ${data.lastInjectionTime}"
                        )
                        // Защита от двойного добавления: проверяем, не добавил ли сервис этот болюс
                        activity.activeInsulinManager.let { manager ->
                            if (manager.isEnabled()) {
                                val currentTimestamp = data.lastInjectionTime
                                val currentDose = data.lastDose
                                // A match needs both the exact timestamp and the exact float dose.
                                // An entry with the same time but a different dose does not match,
                                // so the bolus would be added again.
                                val bolusAlreadyAdded = manager.getBolusHistory().any { record ->
                                    record.timestamp == currentTimestamp && record.dose == currentDose
                                }

                                if (bolusAlreadyAdded) {
                                    Log.d(
                                        "MainActivity",
                                        "Bolus already in ActiveInsulinManager (added by service)"
                                    )
                                } else {
                                    // Fallback: если сервис не успел - добавляем
                                    Log.w(
                                        "MainActivity",
                                        "Bolus not found in ActiveInsulinManager! Adding from UI as fallback"
                                    )
                                    // The pen's injection time is passed, not the current time.
                                    manager.addBolus(
                                        data.lastDose,
                                        data.lastInjectionTime,
                                        data.insulinType
                                    )
                                }
                                // The card is refreshed whether the bolus was found or added here.
                                activity.updateActiveInsulinCard()
                            }
                        }
                        // GDIA запись (аналогично ActiveInsulinManager)
                        activity.glucoseImpactManager.let { manager ->
                            if (manager.isEnabled()) {
                                val currentTimestamp = data.lastInjectionTime
                                val currentDose = data.lastDose
                                // GDIA records are matched on injectionTime and dose, in the same
                                // exact way as the bolus history above.
                                val recordExists = manager.getAllRecords().any { record ->
                                    record.injectionTime == currentTimestamp && record.dose == currentDose
                                }

                                if (recordExists) {
                                    Log.d(
                                        "MainActivity",
                                        "GDIA record already exists (created by service)"
                                    )
                                } else {
                                    // Fallback: если сервис не создал запись - создаём из UI
                                    Log.w(
                                        "MainActivity",
                                        "GDIA record not found! Creating from UI as fallback"
                                    )
                                    // The newest glucose value is read straight from
                                    // AppEvents.glucose and may be null before any CGM reading has
                                    // arrived.
                                    val glucoseData =
                                        AppEvents.glucoseData.value as GlucoseData?

                                    if (glucoseData != null) {
                                        // glucoseAtInjection takes the sgv field, while createRecord
                                        // receives the mmol value as a separate argument.
                                        val bolusRecord = BolusRecord(
                                            dose = data.lastDose,
                                            timestamp = data.lastInjectionTime,
                                            insulinType = data.insulinType,
                                            glucoseAtInjection = glucoseData.sgv
                                        )
                                        manager.createRecord(
                                            bolusRecord,
                                            glucoseData.mmol.toFloat()
                                        )
                                    } else {
                                        // CGM данных нет - сохраняем в pending
                                        activity.prefs.prefs.edit()
                                            .putFloat("pending_gd_dose", data.lastDose)
                                            .putLong("pending_gd_time", data.lastInjectionTime)
                                            .putString("pending_gd_type", data.insulinType)
                                            .apply()
                                        // With no glucose reading yet, the dose, time and type are
                                        // queued in prefs under the pending_gd_ keys. The glucose
                                        // branch (kind 1) calls applyPendingInjection with every
                                        // later reading.
                                        Log.d(
                                            "MainActivity",
                                            "GDIA: Queued for later (no glucose data)"
                                        )
                                    }
                                }
                            }
                        }
                        // The injection's time and dose are stored in prefs after both managers
                        // have been handled. Each edit is committed separately with apply(), which
                        // writes asynchronously.
                        activity.prefs.prefs.edit()
                            .putLong("last_injection_time", data.lastInjectionTime)
                            .apply()
                        activity.prefs.prefs.edit().putFloat("last_known_dose", data.lastDose)
                            .apply()
                        // The cartridge date is saved only when the pen reports one, and only on
                        // this new-injection path.
                        data.lastCartridgeDate?.let { cartridgeDate ->
                            activity.prefs.prefs.edit()
                                .putLong("last_cartridge_date", cartridgeDate)
                                .apply()
                        }
                        // The active insulin suffix is added only when the manager is enabled and
                        // reports more than 0 units. Otherwise the message ends after the dose.
                        val activeInsulinMessage = if (activity.activeInsulinManager.isEnabled()) {
                            val activeInsulin =
                                activity.activeInsulinManager.calculateActiveInsulin()
                            if (activeInsulin.totalActive > 0f) {
                                " | Активный: ${DoseFormatter.format(activeInsulin.totalActive)} ед"
                            } else {
                                ""
                            }
                        } else {
                            ""
                        }
                        // postValue delivers the event later on the main thread to observers of
                        // AppEvents.notifications. An instance of this class with a kind outside
                        // 0–3 shows such events as a toast.
                        AppEvents.notificationEvents.postValue(
                            NotificationEvent(
                                type = NotificationType.NEW_INJECTION,
                                title = "Новая инъекция",
                                message = "Введено " +
                                    DoseFormatter.format(data.lastDose) + " ед" +
                                    activeInsulinMessage
                            )
                        )
                        // archiveLoading keeps a new injection from starting a second archive load
                        // while one is already running.
                        if (!activity.archiveLoading) {
                            activity.loadArchive()
                        }
                    } else {
                        // With no new injection, only the active insulin card is refreshed, so its
                        // values stay current between injections.
                        Log.d("MainActivity", "Not a new injection for UI, skipping logic")
                        // Обновляем карточку активного инсулина
                        if (activity.activeInsulinManager.isEnabled()) {
                            activity.updateActiveInsulinCard()
                        }
                    }
                    // Проверка режима ошибки картриджа
                    activity.updateErrorModeCard()
                    // Проверка старых данных
                    activity.updateOldDataCard()
                }
                return
            }

            1 -> {
                val activity = activity
                val data = value as GlucoseData?
                if (data != null) {
                    // Values are formatted with one decimal in the default locale, so 5.46 shows
                    // as 5.5, or 5,5 where the comma is the decimal separator.
                    val glucoseMmol = data.mmol
                    val delta = data.deltaMmol
                    // компактные поля в стрипе
                    activity.binding.tvGlucoseValueCompact.text =
                        String.format("%.1f", glucoseMmol)
                    activity.binding.tvGlucoseValueCompact.setTextColor(
                        activity.getGlucoseColor(
                            glucoseMmol
                        )
                    )
                    // Only non-negative deltas get an explicit plus: 0.0 becomes +0.0 and 0.5
                    // becomes +0.5. A delta of -1.2 shows as -1.2 because the format already adds
                    // the minus sign.
                    val trendText = if (delta >= 0) {
                        "+${String.format("%.1f", delta)}"
                    } else {
                        String.format("%.1f", delta)
                    }
                    activity.binding.tvGlucoseDeltaCompact.text = trendText
                    activity.binding.tvGlucoseDeltaCompact.setTextColor(
                        activity.getDeltaColor(
                            delta
                        )
                    )
                    // Стрелочка направления
                    activity.binding.ivGlucoseDirectionCompact.setImageResource(
                        when (data.direction) {
                            "DoubleUp" -> R.drawable.ic_arrow_double_up
                            "SingleUp" -> R.drawable.ic_arrow_up
                            "FortyFiveUp" -> R.drawable.ic_arrow_up_right
                            "Flat" -> R.drawable.ic_arrow_flat
                            "FortyFiveDown" -> R.drawable.ic_arrow_down_right
                            "SingleDown" -> R.drawable.ic_arrow_down
                            "DoubleDown" -> R.drawable.ic_arrow_double_down
                            else -> R.drawable.ic_arrow_flat
                        }
                    )
                    // The arrow chosen above falls back to flat for any direction string not
                    // listed. Its tint uses the same trend color as the delta text.
                    activity.binding.ivGlucoseDirectionCompact.setColorFilter(
                        activity.getDeltaColor(
                            delta
                        )
                    )
                    // Only the glucose values of the stored 24-hour history are kept, and of those
                    // the last 48.
                    val history = activity.prefs.getLast24Hours()
                    val recentValues = history
                        .map { it.glucose }
                        .takeLast(48)
                    // With fewer than two values the sparkline is not updated and keeps whatever
                    // data it last showed.
                    if (recentValues.size >= 2) {
                        activity.binding.sparkGlucose.setData(recentValues)
                    }
                    // GDIA: Добавляем показание для расчёта трендов
                    if (activity.glucoseImpactManager.isEnabled()) {
                        // The reading is added before the summary update and the pending check, so
                        // both already see this reading.
                        activity.glucoseImpactManager.addReading(data)
                        activity.updateGdiaCard()
                        // Проверяем pending GDIA инъекции
                        activity.applyPendingInjection(data)
                    }
                    // Проверка старых данных (обновляем через каждое показание глюкозы)
                    activity.updateOldDataCard()
                }
                return
            }

            2 -> {
                val activity = activity
                // Kind 2 expects GlucoseAlertEvent values.
                val alert = value as GlucoseAlertEvent?
                if (alert != null) {
                    val glucoseValue = alert.glucoseValue
                    when (alert.type) {
                        // LOW and VERY_LOW open the low-glucose dialog; HIGH and VERY_HIGH open
                        // the high-glucose dialog, each with the alert's glucose value.
                        AlertType.LOW, AlertType.CRITICAL_LOW -> activity.showLowGlucoseDialog(glucoseValue)
                        AlertType.HIGH, AlertType.CRITICAL_HIGH -> activity.showHighGlucoseDialog(glucoseValue)
                    }
                    // Clearing the source keeps LiveData from delivering the same alert again when
                    // the observer re-attaches. The null this emits is ignored by the check above.
                    AppEvents.glucoseAlerts.setValue(null)
                }
                return
            }

            3 -> {
                val activity = activity
                val event = value as RapidChangeEvent?
                if (event != null) {
                    // The rapid change is shown only as a long toast with its notificationMessage.
                    Toast.makeText(activity, event.getNotificationMessage(), Toast.LENGTH_LONG).show()
                    // As with alerts, resetting to null stops the same event from being replayed
                    // on the next subscription.
                    AppEvents.rapidChanges.setValue(null)
                }
                return
            }

            else -> {
                val activity = activity
                val event = value as NotificationEvent?
                if (event != null) {
                    // The toast joins the title and message with a colon, for example "Новая
                    // инъекция: Введено 4 ед".
                    Toast.makeText(activity, event.title + ": " + event.message, Toast.LENGTH_LONG)
                        .show()
                    // Clearing the notifications source stops a replay on re-subscription,
                    // including replays of events posted by the pen branch above.
                    AppEvents.notificationEvents.setValue(null)
                }
                return
            }
        }
    }

}
