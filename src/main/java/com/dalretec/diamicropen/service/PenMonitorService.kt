/*
 * Runs as a foreground service that polls a server for pen and glucose data, turns each result
 * into alerts, stored history and status text, and tracks whether the connection is healthy. Each
 * check cycle is serialized by checkMutex and calls performCheck. That method fetches pen data and
 * then glucose data, hands them to processPenUpdate and processGlucoseData, and then lets
 * handleConnectionState move between the normal, old-data, error and no-internet states. Those
 * states live partly in fields and partly in preferences, so a recreated service resumes them.
 * Every state change redraws the persistent notification through updateForegroundNotification.
 * Cycles start from onCreate, onStartCommand and exitNoInternetMode, and scheduleNextAlarm sets an
 * exact alarm one or five minutes ahead.
 */
package com.dalretec.diamicropen.service

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.util.Log
import android.widget.Toast
import androidx.core.app.NotificationCompat
import com.dalretec.diamicropen.R
import com.dalretec.diamicropen.data.model.BolusRecord
import com.dalretec.diamicropen.data.model.GlucoseAlertStatus
import com.dalretec.diamicropen.data.model.GlucoseData
import com.dalretec.diamicropen.data.model.GlucoseHistoryEntry
import com.dalretec.diamicropen.data.model.InjectionHistoryEntry
import com.dalretec.diamicropen.data.model.PenData
import com.dalretec.diamicropen.data.model.ProlongedHighEvent
import com.dalretec.diamicropen.data.model.RapidChangeEvent
import com.dalretec.diamicropen.receiver.AlarmReceiver
import com.dalretec.diamicropen.receiver.DeviceStateReceiver
import com.dalretec.diamicropen.receiver.GlucoseAlertReceiver
import com.dalretec.diamicropen.receiver.NetworkStateReceiver
import com.dalretec.diamicropen.receiver.ServiceRestartReceiver
import com.dalretec.diamicropen.ui.screens.MainActivity
import com.dalretec.diamicropen.widget.GlucoseWidget
import helpers.NotificationHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.license.AlertType
import app.license.AppEvents
import app.license.GlucoseAlertEvent
import app.license.GlucoseRepository
import app.license.NotificationEvent
import app.license.NotificationType
import app.license.PenRepository
import app.license.PenUpdateResult
import app.data.GlucoseImpactManager
import app.data.LocalDataManager
import app.report.AppGlobals
import formatting.DoseFormatter
import insulin.ActiveInsulinManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlin.random.Random

@Suppress("OPT_IN_USAGE", "MissingPermission")
class PenMonitorService : Service() {

    /**
     * Most state is read and written through prefs.prefs with raw string keys, such as
     * no_internet_mode, data_is_old and consecutive_error_count. Later cycles and a recreated
     * service read these keys back, so a key renamed here must be renamed at every read and write
     * in this class.
     */
    private lateinit var prefs: LocalDataManager
    private lateinit var activeInsulinManager: ActiveInsulinManager
    private lateinit var glucoseImpactManager: GlucoseImpactManager
    private lateinit var penRepository: PenRepository
    private lateinit var glucoseRepository: GlucoseRepository
    private lateinit var notificationHelper: NotificationHelper
    /**
     * Built in onCreate and held only while performCheck runs, so the device can sleep between
     * alarms.
     */
    private lateinit var wakeLock: PowerManager.WakeLock
    private lateinit var alarmManager: AlarmManager

    // Error mode variables
    private var consecutiveErrors = 0
    /**
     * Mirrors prefs.isErrorModeEnabled(). It is set only by checkErrorMode and cleared only by
     * clearErrorMode, and scheduleNextAlarm reads it to choose the five-minute interval over the
     * one-minute one.
     */
    private var errorMode = false
    /**
     * Kept in memory only, so a recreated service may show the old-data notification once more for
     * an episode that is still stale, unless the episode was acknowledged.
     */
    private var oldDataNotified = false
    /**
     * Set after the error-mode notification is shown and reset only in clearErrorMode, so each
     * entry into error mode notifies once.
     */
    private var errorModeNotified = false

    // Data cache
    private var latestGlucose: GlucoseData? = null
    /**
     * Last pen payload that was fetched successfully. A failed fetch leaves it unchanged, so the
     * normal foreground notification keeps showing the previous values.
     */
    private var penData: PenData? = null

    /**
     * In-memory time of the last alert of each kind. These start at 0, so the first alert of a
     * kind after the service starts always passes isThresholdPassed.
     */
    private var lastLowAlertTime: Long = 0
    private var lastHighAlertTime: Long = 0
    /**
     * Rapid-change alerts are also gated by the persisted last_rapid_change_notification, which
     * outlives a service restart, unlike this field.
     */
    private var lastRapidChangeTime: Long = 0
    private var lastProlongedHighTime: Long = 0

    // Минимальный интервал между повторными оповещениями одного типа
    private val alertRepeatIntervalMs: Long = 30 * 60 * 1000L

    /**
     * Compares elapsed wall-clock time with alertRepeatIntervalMs, which is 1,800,000 ms. Example:
     * with the last alert at 10:00, a check at 10:20 returns false and a check at 10:31 returns
     * true.
     */
    private fun isThresholdPassed(lastAlertTime: Long): Boolean {
        return System.currentTimeMillis() - lastAlertTime >= alertRepeatIntervalMs
    }

    // Injection tracking
    private var lastNotifiedInjectionTime = 0L
    /**
     * Newest cartridge date seen. A larger date from the server counts as a replacement only when
     * this is already above 0.
     */
    private var lastCartridgeDate = 0L
    /**
     * onCreate overwrites this from preferences before any cycle is launched, so processPenUpdate
     * never reads this initial value.
     */
    private var lastBatteryLevel = 101
    /**
     * Like lastBatteryLevel, onCreate replaces this from preferences before the first cycle.
     */
    private var lastInsulinLevel = -1f

    // Jobs
    private var checkJob: Job? = null
    /**
     * Holds the cycle launched from onCreate. onStartCommand cancels and replaces only checkJob,
     * so it does not stop this first cycle.
     */
    private var pollJob: Job? = null
    // Check cycles share the fields above, so they run one at a time.
    private val checkMutex = Mutex()

    /**
     * Delay before the restart alarm that onDestroy arms, 30 seconds.
     */
    private val restartDelayMs: Long = 30000
    /**
     * Data older than this many minutes counts as critically stale, both in checkOldData and in
     * the notification text.
     */
    private val criticalStaleMinutes = 120

    /**
     * SupervisorJob keeps one failed cycle from cancelling the other coroutines in the scope, and
     * Dispatchers.IO lets the network calls in performCheck block without touching the main
     * thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Both receivers are registered in onCreate and unregistered in onDestroy, so they live
     * exactly as long as this service instance.
     */
    private val deviceStateReceiver = DeviceStateReceiver()
    private val networkStateReceiver = NetworkStateReceiver()

    /**
     * Shared flag that code outside the service can read to tell whether it was started.
     */
    companion object {
        // Volatile because it is written from the service callbacks and may be read from other
        // threads.
        @Volatile
        @JvmField
        var running = false
    }

    /**
     * The service is only started, never bound. Returning null refuses binding.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Runs once per service instance, before any onStartCommand. All lateinit fields must be set
     * here before the first cycle is launched at the end.
     */
    override fun onCreate() {
        super.onCreate()

        prefs = LocalDataManager(this)
        activeInsulinManager = ActiveInsulinManager(this)
        glucoseImpactManager = GlucoseImpactManager(this)
        // penRepository takes prefs, so prefs must be created first.
        penRepository = PenRepository(prefs)
        glucoseRepository = GlucoseRepository()
        notificationHelper = NotificationHelper(this)
        alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // Partial wake lock keeps the CPU running with the screen off, which the network calls in
        // performCheck need.
        wakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "DiaMicroPen::MonitorWakeLock"
        )
        // Not reference counted, so one release frees the lock however many times acquire was
        // called. Check cycles run one at a time, so no cycle releases it while another runs.
        wakeLock.setReferenceCounted(false)

        // Creating a channel that already exists updates only its name and description, so running
        // this on every onCreate is harmless.
        val serviceChannel = NotificationChannel(
            "pen_monitor_channel",
            "Мониторинг ручки",
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "Фоновый мониторинг данных ручки и глюкозы"
            setShowBadge(false)
        }
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel must exist before startForeground below posts a notification.
        notificationManager.createNotificationChannel(serviceChannel)

        // Screen, battery, power and network broadcasts reach only receivers registered at runtime.
        registerReceiver(deviceStateReceiver, IntentFilter().apply {
            // The custom FORCE_CHECK action is routed through the same receiver as the system
            // device events.
            addAction(Intent.ACTION_BATTERY_LOW)
            addAction(Intent.ACTION_BATTERY_OKAY)
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction(Intent.ACTION_USER_PRESENT)
            addAction(Intent.ACTION_POWER_CONNECTED)
            addAction("com.dalretec.diamicropen.FORCE_CHECK")
        }, Context.RECEIVER_NOT_EXPORTED)
        // Network broadcasts are handled by networkStateReceiver. The service itself polls
        // connectivity through isNetworkAvailable on each cycle.
        registerReceiver(networkStateReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), Context.RECEIVER_NOT_EXPORTED)

        // Error state is restored from preferences so a restarted service keeps its error count
        // and mode.
        consecutiveErrors = prefs.prefs.getInt("consecutive_error_count", 0)
        // Error mode is restored through the prefs helper, while the count above is read from the
        // raw key it is written to in runCheckCycle.
        errorMode = prefs.isErrorModeEnabled()
        // Restoring this keeps a recreated service from announcing an injection it already
        // announced.
        lastNotifiedInjectionTime = prefs.getLastInjectionTime()
        lastCartridgeDate = prefs.prefs.getLong("last_cartridge_date", 0L)
        // When a key is missing these defaults apply, but processPenUpdate also checks
        // prefs.contains, so a missing key still counts as no previous reading.
        lastBatteryLevel = prefs.prefs.getInt("last_battery_level", 0)
        lastInsulinLevel = prefs.prefs.getFloat("last_insulin_level", 0f)

        Log.d("PenMonitorService", "Service created. lastNotifiedInjectionTime=$lastNotifiedInjectionTime, ErrorMode=$errorMode, Errors=$consecutiveErrors")

        // A started foreground service must call startForeground soon after starting. Id 1 is
        // reused by updateForegroundNotification, so later updates replace this first, empty
        // notification.
        startForeground(1, notificationHelper.buildForegroundNotification(null, null, 0f))
        pollJob?.cancel()
        // This first cycle and the one onStartCommand launches both wait on checkMutex, so a fresh
        // start runs two cycles back to back.
        pollJob = scope.launch { runCheckCycle() }
    }

    /**
     * Called for every start request, including alarm-driven ones and restarts after the system
     * kills the service.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Set here rather than in onCreate, so it turns true only once a start request is handled,
        // and it is set again on every request.
        running = true

        // A forced check is launched on its own and does not cancel checkJob, so it runs after
        // a cycle already in progress.
        if (intent?.action == "com.dalretec.diamicropen.FORCE_CHECK") {
            Log.d("PenMonitorService", "Force check received - immediate check")
            scope.launch { runCheckCycle() }
        } else {
            // Cancelling the previous checkJob stops a cycle that is still waiting on checkMutex.
            // A cycle already inside performCheck stops only at its next suspension point.
            checkJob?.cancel()
            checkJob = scope.launch { runCheckCycle() }
        }

        // Each start request re-arms the next alarm, so the polling chain continues as long as the
        // alarm leads to another start of this service.
        scheduleNextAlarm()
        // START_STICKY makes the system recreate the service after killing it and call
        // onStartCommand with a null intent, which takes the non-forced branch above.
        return START_STICKY
    }

    /**
     * withLock keeps cycles from overlapping, because performCheck and its helpers read and write
     * the shared fields without other locking.
     */
    private suspend fun runCheckCycle(): Unit = checkMutex.withLock {
        try {
            // Failed fetch results are handled inside performCheck without counting. Only
            // exceptions thrown out of it reach the counter below.
            performCheck()
        } catch (e: Exception) {
            Log.e("PenMonitorService", "Error in check cycle", e)
            val message = e.message ?: "Unknown error"
            // The count is read from preferences and then incremented, so it continues across
            // service restarts. Example: a stored 2 becomes 3 and is written back before the field
            // is updated.
            val errorCount = prefs.prefs.getInt("consecutive_error_count", 0) + 1
            prefs.prefs.edit().putInt("consecutive_error_count", errorCount).apply()
            consecutiveErrors = errorCount
            Log.w("PenMonitorService", "Error occurred: $message (count: $errorCount, networkError: true)")
            // With no network the no-internet timer is used. With network present, the error-mode
            // timer runs only if error mode is not already on.
            if (!isNetworkAvailable()) checkNoInternet()
            else if (!errorMode) checkErrorMode()
        }
    }

    /**
     * Each step of a cycle runs here in order: license and key checks, wake lock, pen fetch,
     * glucose fetch, connection-state handling, success cleanup and the notification refresh.
     */
    private suspend fun performCheck() {
        // stopSelf leads to onDestroy, which still arms a restart alarm when an API key is stored.
        // This return comes before the wake lock is acquired.
        if (!prefs.hasValidLicense()) {
            Log.w("PenMonitorService", "No valid license - blocking server requests")
            stopSelf()
            return
        }

        // Returns without touching any state or the notification, so a missing key leaves the
        // service idle until the next start request.
        if (!prefs.hasApiKey()) {
            Log.w("PenMonitorService", "No API key configured")
            return
        }

        // The two-minute timeout releases the lock on its own if the finally block is never
        // reached.
        if (!wakeLock.isHeld) wakeLock.acquire(2 * 60 * 1000L)

        try {
            var penDataFetched = false
            var glucoseDataFetched = false

            // Pen data is processed before glucose, so processPenUpdate sees the glucose from an
            // earlier cycle.
            val penRes = penRepository.updatePenData(prefs.getApiKey())
            if (penRes.isSuccess) {
                // getOrThrow cannot throw here because isSuccess was checked.
                val update = penRes.getOrThrow()
                // processPenUpdate runs before penData is replaced, and it reads its input only
                // from update.
                processPenUpdate(update)
                penData = update.penData
                penDataFetched = true
            } else {
                Log.e("PenMonitorService", "Pen data error: ${penRes.exceptionOrNull()?.message}")
            }

            // With glucose monitoring off, the pen fetch alone decides whether the server answered.
            if (!prefs.isGlucoseMonitoringEnabled()) {
                // Clearing both the posted value and latestGlucose keeps stale glucose out of the
                // UI and the foreground notification while monitoring is off.
                AppEvents.glucoseData.postValue(null)
                latestGlucose = null
            } else {
                val glRes = glucoseRepository.fetchGlucoseData(prefs.getApiKey(), 1)
                if (glRes.isSuccess) {
                    // A successful result that holds no reading does not count as fetched, so it
                    // cannot end error mode by itself.
                    val glucose = glRes.getOrNull()
                    if (glucose != null) {
                        processGlucoseData(glucose)
                        latestGlucose = glucose
                        glucoseDataFetched = true
                    } else {
                        Log.w("PenMonitorService", "Glucose data unavailable: Нет данных от сервера")
                    }
                } else {
                    Log.e("PenMonitorService", "Glucose data error: ${glRes.exceptionOrNull()?.message}")
                    val errorMsg = glRes.exceptionOrNull()?.message ?: "Ошибка подключения"
                    Log.w("PenMonitorService", "Glucose data unavailable: $errorMsg")
                }
            }

            // The server counts as unreachable only when both fetches fail. Example: pen fails and
            // glucose succeeds gives false.
            val serverConnectFailed = !penDataFetched && !glucoseDataFetched

            // Connection state is settled before the success cleanup below, and it also calls
            // checkOldData when the server answers.
            handleConnectionState(serverConnectFailed)

            if (penDataFetched || glucoseDataFetched) {
                // Even outside error mode this resets a non-zero failure count. clearErrorMode
                // handles both cases.
                if (consecutiveErrors > 0 || errorMode) {
                    clearErrorMode()
                }
                if (prefs.prefs.getBoolean("no_internet_mode", false)) {
                    exitNoInternetMode()
                }
                // buildServerErrorForegroundNotification shows this time as the last good data.
                prefs.prefs.edit().putLong("last_successful_update", System.currentTimeMillis()).apply()
            }

            // Runs even when every fetch failed, so the notification reflects the mode chosen
            // above.
            updateForegroundNotification()

        } finally {
            // The lock is not reference counted, so this single release drops it even if the lock
            // was acquired more than once.
            if (wakeLock.isHeld) wakeLock.release()
        }
    }

    /**
     * Picks one of three paths. With no validated network it runs the no-internet timer. With a
     * network but no server answer it runs the error timer. When the server answered, it clears
     * both timers and checks data age.
     */
    private fun handleConnectionState(serverConnectFailed: Boolean) {
        if (!isNetworkAvailable()) {
            Log.d("PenMonitorService", "No internet connection detected")
            // The old-data state is cleared while offline, so the offline state is not also
            // reported as stale data.
            clearOldDataState(false)
            checkNoInternet()
            return
        }

        if (serverConnectFailed) {
            Log.d("PenMonitorService", "Internet available but server unreachable")
            clearOldDataState(false)
            // Removing the no-internet start time makes a later loss of network start its delay
            // from zero.
            prefs.prefs.edit().remove("no_internet_start_time").apply()
            // The error timer in checkErrorMode starts on the first call and enters error mode
            // only after the threshold.
            checkErrorMode()
            return
        }

        Log.d("PenMonitorService", "Server connection OK, checking glucose data age")
        // Two separate edits clear both timers, so the next outage of either kind starts a fresh
        // delay.
        prefs.prefs.edit().remove("no_internet_start_time").apply()
        prefs.prefs.edit().remove("error_mode_start_time").apply()

        if (errorMode) clearErrorMode()
        if (prefs.prefs.getBoolean("no_internet_mode", false)) {
            exitNoInternetMode()
        }
        // Data age is checked only once the server has answered, so offline and error states are
        // never reported as old data.
        checkOldData()
        updateForegroundNotification()
    }

    /**
     * Handles one fetched reading. It checks staleness, saves the reading to history, posts it to
     * the UI and runs the snooze reset, threshold, rapid-change and prolonged-high checks.
     */
    private fun processGlucoseData(glucose: GlucoseData) {
        val dataAgeMs = System.currentTimeMillis() - glucose.mills
        // Example: a threshold of 15 gives 900,000 ms. A reading 20 minutes old is 1,200,000 ms,
        // which is stale, so the method returns before saving history or raising any alert.
        val thresholdMs = prefs.prefs.getInt("old_data_threshold_minutes", 15) * 60 * 1000L

        if (dataAgeMs > thresholdMs) {
            Log.w("PenMonitorService", "Server data is old: ${dataAgeMs / 60000} minutes old")
            // A stale reading sets the timestamp only when none is stored, so checkOldData
            // measures age from the last fresh reading when one exists.
            if (prefs.prefs.getLong("last_glucose_timestamp", 0L) == 0L) {
                prefs.prefs.edit().putLong("last_glucose_timestamp", glucose.mills).apply()
            }
            checkOldData()
            return
        }

        // Only fresh readings move this timestamp forward, and checkOldData uses it as the data
        // age.
        prefs.prefs.edit().putLong("last_glucose_timestamp", glucose.mills).apply()

        if (prefs.prefs.getBoolean("data_is_old", false)) {
            // Passing true also broadcasts UPDATE_UI, so the screen drops its stale marker at
            // once.
            clearOldDataState(true)
        }

        val historyEntry = GlucoseHistoryEntry.fromGlucoseData(glucose)
        // Glucose and delta are formatted with prefs.decimalFormat and parsed back to Float before
        // they are stored. Timestamp, direction and sgv are kept unchanged.
        val safeLocalEntry = GlucoseHistoryEntry(
            historyEntry.timestamp,
            prefs.decimalFormat.format(historyEntry.glucose).toFloat(),
            prefs.decimalFormat.format(historyEntry.delta).toFloat(),
            historyEntry.direction,
            historyEntry.sgv
        )

        val currentHistory = prefs.getAllHistoryEntries().toMutableList()
        // A reading whose timestamp is already stored is not saved again. The events and alerts
        // below still run for it, so their cooldowns decide whether anything repeats.
        val alreadyExists = currentHistory.any { it.timestamp == safeLocalEntry.timestamp }
        if (!alreadyExists) {
            currentHistory.add(safeLocalEntry)
            val retentionDays = prefs.prefs.getInt("glucose_data_retention_days", 7)
            // Example: 7 days is 604,800,000 ms. Any entry older than now minus that is dropped in
            // the same write that adds the new one.
            val retentionMs = retentionDays * 24 * 60 * 60 * 1000L
            val cutoffTime = System.currentTimeMillis() - retentionMs
            val filteredHistory = currentHistory.filter { it.timestamp >= cutoffTime }
            // commit, unlike the apply calls elsewhere in this class, waits for the write to
            // finish before getLast24Hours reads history just after.
            prefs.glucosePrefs.edit().putString("entries", prefs.gson.toJson(filteredHistory)).commit()
        }

        AppEvents.glucoseData.postValue(glucose)

        val fullHistory = prefs.getLast24Hours()
        AppEvents.glucoseHistory.postValue(fullHistory)

        // The snooze reset uses the parsed history value, while the alert status below uses
        // glucose.mmol.
        val currentGlucose = historyEntry.glucose
        val sharedPrefs = prefs.prefs
        val now = System.currentTimeMillis()

        // Автосброс снуза
        val lowThreshold = sharedPrefs.getFloat("low_glucose_threshold", 3.9f)
        val highThreshold = sharedPrefs.getFloat("high_glucose_threshold", 10.0f)

        // A low snooze ends early only when its time is over and glucose is back at or above the
        // low threshold. Example: snoozed until 10:00, 10:05 with 4.2 against 3.9 resets it, and
        // 10:05 with 3.7 keeps it.
        if (prefs.getLowSnoozeUntil() > 0 && now > prefs.getLowSnoozeUntil() && currentGlucose >= lowThreshold) {
            sharedPrefs.edit().putLong("snooze_low_until", 0).apply()
            sharedPrefs.edit().remove("low_episode_min").apply()
            Log.d("LocalDataManager", "Low snooze expired and glucose normal, resetting")
        }

        // Mirrors the low reset: the high snooze clears once it has expired and glucose is at or
        // below the high threshold.
        if (prefs.getHighSnoozeUntil() > 0 && now > prefs.getHighSnoozeUntil() && currentGlucose <= highThreshold) {
            sharedPrefs.edit().putLong("snooze_high_until", 0).apply()
            sharedPrefs.edit().remove("high_episode_max").apply()
            Log.d("LocalDataManager", "High snooze expired and glucose normal, resetting")
        }

        // Оповещения проверяются только вне активного снуза
        val lowSnoozed = System.currentTimeMillis() < prefs.getLowSnoozeUntil()
        val highSnoozed = System.currentTimeMillis() < prefs.getHighSnoozeUntil()
        // The block is skipped only when both snoozes are active. Rapid-change and prolonged-high
        // checks inside it need both snoozes off.
        if (!lowSnoozed || !highSnoozed) {
            // Critical low lies 0.5 below the low threshold and critical high lies 3.0 above the
            // high threshold. Example with 3.9 and 10.0: 3.2 is CRITICAL_LOW, 3.6 is LOW, 11.2 is
            // HIGH, 14.0 is CRITICAL_HIGH and 6.5 is NORMAL.
            val status = when {
                glucose.mmol < sharedPrefs.getFloat("low_glucose_threshold", 3.9f).toDouble() - 0.5 -> GlucoseAlertStatus.CRITICAL_LOW
                glucose.mmol < sharedPrefs.getFloat("low_glucose_threshold", 3.9f).toDouble() -> GlucoseAlertStatus.LOW
                glucose.mmol > sharedPrefs.getFloat("high_glucose_threshold", 10.0f).toDouble() + 3.0 -> GlucoseAlertStatus.CRITICAL_HIGH
                glucose.mmol > sharedPrefs.getFloat("high_glucose_threshold", 10.0f).toDouble() -> GlucoseAlertStatus.HIGH
                else -> GlucoseAlertStatus.NORMAL
            }
            val currentTime = System.currentTimeMillis()
            // Each snooze holds back only its own kind of alert.
            val lowKind = status == GlucoseAlertStatus.CRITICAL_LOW || status == GlucoseAlertStatus.LOW
            val highKind = status == GlucoseAlertStatus.HIGH || status == GlucoseAlertStatus.CRITICAL_HIGH
            // Example: with only the low snooze active, a reading of 3.2 is mapped to NORMAL and
            // raises nothing, while a reading of 12.0 still raises a high alert.
            when (if ((lowKind && lowSnoozed) || (highKind && highSnoozed)) GlucoseAlertStatus.NORMAL else status) {
                // LOW and CRITICAL_LOW share lastLowAlertTime, so after any low alert neither kind
                // repeats for 30 minutes, even when the level worsens to critical.
                GlucoseAlertStatus.CRITICAL_LOW -> if (isThresholdPassed(lastLowAlertTime)) {
                    notifyLowGlucose(glucose.mmol.toFloat(), true); lastLowAlertTime = currentTime
                }
                GlucoseAlertStatus.LOW -> if (isThresholdPassed(lastLowAlertTime)) {
                    notifyLowGlucose(glucose.mmol.toFloat(), false); lastLowAlertTime = currentTime
                }
                // HIGH and CRITICAL_HIGH likewise share lastHighAlertTime.
                GlucoseAlertStatus.HIGH -> if (isThresholdPassed(lastHighAlertTime)) {
                    notifyHighGlucose(glucose.mmol.toFloat(), false); lastHighAlertTime = currentTime
                }
                GlucoseAlertStatus.CRITICAL_HIGH -> if (isThresholdPassed(lastHighAlertTime)) {
                    notifyHighGlucose(glucose.mmol.toFloat(), true); lastHighAlertTime = currentTime
                }
                else -> {}
            }

            // Резкое изменение
            if (!lowSnoozed && !highSnoozed && sharedPrefs.getBoolean("rapid_change_monitoring_enabled", false)) {
                val minutes = sharedPrefs.getInt("rapid_change_duration", 30)
                val threshold = sharedPrefs.getFloat("rapid_change_threshold", 3.0f)
                // The window covers the last rapid_change_duration minutes, 30 by default, of
                // stored history.
                val historyRange = prefs.getGlucoseHistoryBetween(
                    System.currentTimeMillis() - minutes * 60 * 1000L,
                    System.currentTimeMillis()
                )
                // At least two readings are needed to measure a change.
                if (historyRange.size >= 2) {
                    val sorted = historyRange.sortedBy { it.timestamp }
                    val firstEntry = sorted.first()
                    val lastEntry = sorted.last()
                    // Minutes are truncated. A span of 19.9 minutes counts as 19, and spans under
                    // 15 minutes are ignored.
                    val timeDiff = ((lastEntry.timestamp - firstEntry.timestamp) / 60000).toInt()
                    if (timeDiff >= 15) {
                        // The change runs from the oldest to the newest reading in the window, and
                        // it must also agree with the current trend arrow. A rise needs DoubleUp
                        // and a fall needs DoubleDown.
                        val change = lastEntry.glucose - firstEntry.glucose
                        val isRapidRise = glucose.direction == "DoubleUp"
                        val isRapidFall = glucose.direction == "DoubleDown"
                        val shouldNotifyHighRise = change >= threshold && isRapidRise && sharedPrefs.getBoolean("rapid_rise_notifications_enabled", true)
                        val shouldNotifyRapidFall = change <= -threshold && isRapidFall && sharedPrefs.getBoolean("rapid_fall_notifications_enabled", true)
                        if (shouldNotifyHighRise || shouldNotifyRapidFall) {
                            // The fourth argument scales the change to 60 minutes. Example: a rise
                            // of 3.6 over 20 minutes gives 3.6 / 20 * 60 = 10.8.
                            val event = RapidChangeEvent(
                                shouldNotifyHighRise,
                                shouldNotifyRapidFall,
                                abs(change),
                                change / timeDiff * 60,
                                timeDiff,
                                firstEntry.glucose,
                                lastEntry.glucose,
                                firstEntry.timestamp,
                                lastEntry.timestamp
                            )
                            val now = System.currentTimeMillis()
                            val lastNotificationTime = sharedPrefs.getLong("last_rapid_change_notification", 0L)
                            // Both gaps must have passed: 2,400,000 ms, which is 40 minutes, since
                            // the persisted time, and 30 minutes since lastRapidChangeTime.
                            if (System.currentTimeMillis() - lastNotificationTime >= 2400000L && isThresholdPassed(lastRapidChangeTime)) {
                                AppEvents.rapidChanges.postValue(event)
                                showRapidChangeNotification(event)
                                prefs.prefs.edit().putLong("last_rapid_change_notification", now).apply()
                                lastRapidChangeTime = now
                                if (prefs.isVibrationEnabled()) notificationHelper.vibrate(1500)
                            }
                        }
                    }
                }
            }

            // Длительная гипергликемия: ночью с 22:00 до 7:00, днём в остальное время
            val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
            // Hours 22 through 6 are night. Example: 22:30 and 06:59 are night, and 07:00 is day.
            val isNight = hour >= 22 || hour < 7
            val prolongedEnabled = if (isNight)
                sharedPrefs.getBoolean("night_prolonged_high_enabled", false)
            else
                sharedPrefs.getBoolean("day_prolonged_high_enabled", false)

            // Day and night each have their own switch, threshold and duration.
            if (prolongedEnabled && !lowSnoozed && !highSnoozed) {
                val threshold = if (isNight)
                    sharedPrefs.getFloat("night_prolonged_high_threshold", 8.0f)
                else
                    sharedPrefs.getFloat("day_prolonged_high_threshold", 9.0f)

                val period = if (isNight)
                    sharedPrefs.getInt("night_prolonged_high_duration", 30)
                else
                    sharedPrefs.getInt("day_prolonged_high_duration", 30)

                // Example: a 30-minute night period reads readings from the last 1,800,000 ms and
                // compares each with 8.0 by default.
                val historyRange = prefs.getGlucoseHistoryBetween(
                    System.currentTimeMillis() - period * 60 * 1000L,
                    System.currentTimeMillis()
                )
                if (historyRange.size >= 2) {
                    // Every reading must be strictly above the threshold. Example with 8.0:
                    // readings of 8.5, 9.1 and 7.9 do not qualify, so one dip resets the
                    // condition.
                    val allHigh = historyRange.all { it.glucose > threshold }
                    if (allHigh) {
                        // maxByOrNull cannot return null here because at least two readings were
                        // found, so the event always carries the newest value.
                        val latest = historyRange.maxByOrNull { it.timestamp }
                        if (latest != null) {
                            val event = ProlongedHighEvent(
                                isNight,
                                threshold,
                                period,
                                latest.glucose,
                                System.currentTimeMillis()
                            )
                            val now = System.currentTimeMillis()
                            // Only the 30-minute in-memory gap limits this alert, so it repeats
                            // every half hour while glucose stays high.
                            if (isThresholdPassed(lastProlongedHighTime)) {
                                showProlongedHighNotification(event)
                                lastProlongedHighTime = now
                                if (prefs.isVibrationEnabled()) notificationHelper.vibrate(1000)
                            }
                        }
                    }
                }
            }
        }

        // Each fresh reading is passed on for the impact records that processPenUpdate creates.
        if (glucoseImpactManager.isEnabled()) glucoseImpactManager.addReading(glucose)

        // The home-screen widget is refreshed after every fresh reading, even when no alert fires.
        GlucoseWidget.updateAllWidgets(this)
    }

    /**
     * Error mode starts on a delay. The first failure only records a start time, and a later
     * failure enters error mode once error_mode_threshold_minutes have passed since then.
     */
    private fun checkErrorMode() {
        val errorControlEnabled = prefs.prefs.getBoolean("error_mode_control_enabled", true)
        // With the control switched off, no start time is recorded, so error mode is never
        // entered.
        if (!errorControlEnabled) {
            Log.d("PenMonitorService", "Server error: waiting for delay before showing Error Mode UI")
            return
        }
        val startTime = prefs.prefs.getLong("error_mode_start_time", 0L)
        // Returns after recording the start, so the threshold is measured from the first failure.
        if (startTime == 0L) {
            prefs.prefs.edit().putLong("error_mode_start_time", System.currentTimeMillis()).apply()
            Log.d("PenMonitorService", "Server error detected, waiting ${prefs.prefs.getInt("error_mode_threshold_minutes", 15)} minutes before showing Error Mode UI")
            Log.d("PenMonitorService", "Server error: waiting for delay before showing Error Mode UI")
            return
        }
        // Example: a start at 10:00 with the default 15 gives 900,000 ms. A failure at 10:10 keeps
        // waiting, and one at 10:15 or later enters error mode.
        val threshold = prefs.prefs.getInt("error_mode_threshold_minutes", 15) * 60 * 1000L
        val elapsed = System.currentTimeMillis() - startTime
        if (elapsed >= threshold) {
            errorMode = true
            // Persisted so a recreated service restores errorMode in onCreate.
            prefs.setErrorModeEnabled(true)
            prefs.prefs.edit().putLong("error_mode_entered_time", System.currentTimeMillis()).apply()

            Log.d("LocalDataManager", "Entering Error Mode at ${Date()}")
            Log.w("PenMonitorService", ">>> ENTERING ERROR MODE (after 15 min delay) <<<")
            // Clearing the acknowledgement lets the new episode be shown again even if an earlier
            // one was dismissed.
            prefs.prefs.edit().remove("error_mode_acknowledged")
                .remove("error_mode_acknowledge_time").apply()
            // The notification is shown once per episode, and its minutes count is read from the
            // entry time just stored.
            if (!errorModeNotified) {
                showErrorModeNotification(consecutiveErrors, prefs.prefs.getLong("error_mode_entered_time", 0L))
                errorModeNotified = true
            }
            updateForegroundNotification()
            // setPackage limits the broadcast to this app's own receivers.
            sendBroadcast(Intent("com.dalretec.diamicropen.UPDATE_UI").setPackage(packageName))
            // Rescheduling now switches the next alarm to the five-minute error interval.
            scheduleNextAlarm()
        } else {
            Log.d("PenMonitorService", "Server error: waiting for delay before showing Error Mode UI")
        }
    }

    /**
     * Ends error mode after the server answers again. Outside error mode it only resets the
     * failure count.
     */
    private fun clearErrorMode() {
        if (!errorMode) {
            // Outside error mode only the count of failures in a row is reset.
            consecutiveErrors = 0
            prefs.prefs.edit().putInt("consecutive_error_count", 0).apply()
            return
        }
        Log.i("PenMonitorService", ">>> EXITING ERROR MODE - connection restored <<<")
        val enteredTime = prefs.prefs.getLong("error_mode_entered_time", 0L)
        val threshold = prefs.prefs.getInt("error_mode_threshold_minutes", 15) * 60 * 1000L
        // The toast appears only if error mode lasted at least the threshold. Example: with 15
        // minutes, an exit 20 minutes after entry shows it and an exit 5 minutes after entry does
        // not.
        if (System.currentTimeMillis() - enteredTime >= threshold) {
            // Cycles run on an IO thread without a Looper, so the Toast is posted to the main
            // thread.
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(applicationContext, "Связь с сервером восстановлена", Toast.LENGTH_SHORT).show()
            }
        }
        errorMode = false
        // The persisted error flag is reset through the prefs helper, so a recreated service
        // starts outside error mode.
        prefs.resetErrorState()
        consecutiveErrors = 0
        errorModeNotified = false
        // Removing the start time makes the next failure begin a new delay.
        prefs.prefs.edit().remove("error_mode_start_time").apply()
        // Id 500 is the error-mode notification posted by showErrorModeNotification.
        notificationHelper.notificationManager.cancel(500)
        updateForegroundNotification()
        sendBroadcast(Intent("com.dalretec.diamicropen.UPDATE_UI").setPackage(packageName))
        // Rescheduling returns the alarm to the one-minute interval.
        scheduleNextAlarm()
    }

    /**
     * Marks data as stale once the last fresh reading is older than the threshold, and clears the
     * mark when fresh data returns.
     */
    private fun checkOldData() {
        // Each guard returns without changing state. Offline, error mode and disabled monitoring
        // are handled by other paths.
        if (!prefs.prefs.getBoolean("old_data_control_enabled", true)) {
            return
        }
        if (!isNetworkAvailable()) {
            return
        }
        // Checks the persisted flag rather than the errorMode field, though both are kept equal by
        // checkErrorMode and clearErrorMode.
        if (prefs.isErrorModeEnabled()) {
            return
        }
        if (!prefs.isGlucoseMonitoringEnabled()) {
            return
        }

        val lastGlucoseTime = prefs.prefs.getLong("last_glucose_timestamp", 0L)
        val thresholdMinutes = prefs.prefs.getInt("old_data_threshold_minutes", 15)
        val thresholdMs = thresholdMinutes * 60 * 1000L
        val now = System.currentTimeMillis()

        // With no fresh reading stored, there is no age to measure, so nothing is flagged.
        if (lastGlucoseTime == 0L) {
            Log.d("PenMonitorService", "No glucose data received yet")
            return
        }

        val age = now - lastGlucoseTime
        val minutesOld = (age / 60000).toInt()

        // Example: a threshold of 15 minutes gives 900,000 ms. A reading stored 22 minutes ago
        // gives age 1,320,000 ms and minutesOld 22, so the data is old.
        if (age > thresholdMs) {
            // The flag, start time and cleared acknowledgement are written only on the first stale
            // check of an episode. Later checks reuse them.
            if (!prefs.prefs.getBoolean("data_is_old", false)) {
                prefs.prefs.edit()
                    .putBoolean("data_is_old", true)
                    .putLong("old_data_start_time", now)
                    .apply()
                oldDataNotified = false
                prefs.prefs.edit()
                    .remove("old_data_acknowledged")
                    .remove("old_data_acknowledge_time")
                    .apply()
                updateForegroundNotification()
            }

            // Example: 121 minutes is critical, while 120 is not.
            val criticallyOld = minutesOld > criticalStaleMinutes
            // The notification is shown at most once per episode unless it is acknowledged. Its
            // title and text use the age at the moment it is first shown.
            if (!oldDataNotified && !prefs.isOldDataAcknowledged()) {
                showOldDataNotification(minutesOld, criticallyOld)
                oldDataNotified = true
                Log.d("PenMonitorService", "Old data notification shown once: $minutesOld minutes old")
            }

        } else {
            if (prefs.prefs.getBoolean("data_is_old", false)) {
                Log.d("PenMonitorService", "Fresh data received, clearing old data state")
                clearOldDataState(true)
                updateForegroundNotification()
            }
        }
    }

    /**
     * Resets the stale flag and its start time and cancels notification 300, the old-data alert.
     * UPDATE_UI is broadcast only when asked.
     */
    private fun clearOldDataState(notifyUI: Boolean) {
        prefs.prefs.edit()
            .putBoolean("data_is_old", false)
            .putLong("old_data_start_time", 0L)
            .apply()
        // Resetting this lets the next stale episode notify again.
        oldDataNotified = false
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel(300)
        // handleConnectionState passes false, so going offline or losing the server clears the
        // state without a UI broadcast.
        if (notifyUI) {
            sendBroadcast(Intent("com.dalretec.diamicropen.UPDATE_UI").setPackage(packageName))
        }
        Log.d("PenMonitorService", "Fresh data received, clearing old data state")
    }

    /**
     * Counterpart of checkErrorMode for a missing network. The first call records a start time,
     * and the mode is entered after no_internet_threshold_minutes.
     */
    private fun checkNoInternet() {
        // Once the mode is on, later calls only refresh the notification.
        if (prefs.prefs.getBoolean("no_internet_mode", false)) {
            updateForegroundNotification()
            return
        }
        // With the control switched off, no start time is recorded, so the mode is never entered.
        val noInternetControlEnabled = prefs.prefs.getBoolean("no_internet_control_enabled", true)
        if (!noInternetControlEnabled) {
            Log.d("PenMonitorService", "No internet: waiting for delay before showing UI")
            return
        }
        val startTime = prefs.prefs.getLong("no_internet_start_time", 0L)
        // The delay is measured from this first detection.
        if (startTime == 0L) {
            prefs.prefs.edit().putLong("no_internet_start_time", System.currentTimeMillis()).apply()
            Log.d("PenMonitorService", "No internet detected, waiting ${prefs.prefs.getInt("no_internet_threshold_minutes", 15)} minutes before showing UI")
            Log.d("PenMonitorService", "No internet: waiting for delay before showing UI")
            return
        }
        val thresholdMinutes = prefs.prefs.getInt("no_internet_threshold_minutes", 15)
        val threshold = thresholdMinutes * 60 * 1000L
        val elapsed = System.currentTimeMillis() - startTime
        // Example: detected at 10:00 with the default 15 minutes, a call at 10:14 keeps waiting
        // and one at 10:15 enters the mode.
        if (elapsed >= threshold) {
            Log.w("PenMonitorService", ">>> ENTERING NO INTERNET MODE (after 15 min delay) <<<")
            // Persisted, unlike the notified flag, so a recreated service still shows the offline
            // notification.
            prefs.prefs.edit().putBoolean("no_internet_mode", true).apply()
            // noInternetNotified is in memory only, so a recreated service may notify once more
            // for the same outage.
            if (!noInternetNotified) {
                showNoInternetNotification()
                noInternetNotified = true
            }
            updateForegroundNotification()
            sendBroadcast(Intent("com.dalretec.diamicropen.UPDATE_UI").setPackage(packageName))
        } else {
            Log.d("PenMonitorService", "No internet: waiting for delay before showing UI")
        }
    }

    /**
     * Leaves no-internet mode, resets its timer and notification, and triggers an extra check.
     */
    private fun exitNoInternetMode() {
        if (!prefs.prefs.getBoolean("no_internet_mode", false)) return
        Log.i("PenMonitorService", ">>> EXITING NO INTERNET MODE - connection restored <<<")
        prefs.prefs.edit().putBoolean("no_internet_mode", false).apply()
        noInternetNotified = false
        prefs.prefs.edit().remove("no_internet_start_time").apply()
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel(600)
        updateForegroundNotification()
        sendBroadcast(Intent("com.dalretec.diamicropen.UPDATE_UI").setPackage(packageName))
        // This new cycle waits on checkMutex, so when it is called from inside a cycle it runs
        // after the current one ends.
        scope.launch { runCheckCycle() }
    }

    /**
     * Posts the low alert to the UI events, shows a notification with a snooze action and records
     * the event.
     */
    private fun notifyLowGlucose(glucose: Float, isCritical: Boolean) {
        val alertType = if (isCritical) AlertType.CRITICAL_LOW else AlertType.LOW
        // String.format uses the default locale, so the decimal separator follows the device
        // settings.
        AppEvents.glucoseAlerts.postValue(GlucoseAlertEvent(alertType, glucose, "Глюкоза ${String.format("%.1f", glucose)} ммоль/л - ${if (isCritical) "КРИТИЧЕСКИ НИЗКИЙ" else "низкий"} уровень!"))

        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("ALERT_TYPE", "LOW_GLUCOSE")
            putExtra("GLUCOSE_VALUE", glucose)
            putExtra("OPEN_SNOOZE", true)
        }
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras with the latest value.
        val pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        // The time truncated to Int gives each alert its own snooze PendingIntent, so a later
        // alert does not replace an earlier snooze action.
        val requestCode = System.currentTimeMillis().toInt()
        val snoozeIntent = Intent(this, GlucoseAlertReceiver::class.java).apply {
            action = "SNOOZE_LOW"
            putExtra("SNOOZE_TIME", System.currentTimeMillis())
        }
        val snoozePendingIntent = PendingIntent.getBroadcast(this, requestCode, snoozeIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        // The critical alert is ongoing and not auto-cancelled, so it stays until it is replaced
        // or removed.
        val title = if (isCritical) "🚨 КРИТИЧЕСКИ НИЗКАЯ ГЛЮКОЗА!" else "\u26A0\uFE0F Низкая глюкоза"
        val text = "${String.format("%.1f", glucose)} ммоль/л - срочно примите меры!"

        val builder = NotificationCompat.Builder(this, "glucose_low")
            .setSmallIcon(R.drawable.ic_glucose_low)
            .setContentTitle(title)
            .setContentText(text)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setContentIntent(pendingIntent)
            .addAction(R.drawable.ic_snooze, notificationHelper.getSnoozeActionTitle(), snoozePendingIntent)
            .setOngoing(isCritical)
            .setAutoCancel(!isCritical)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setWhen(System.currentTimeMillis())
            .setShowWhen(true)
            .setOnlyAlertOnce(false)

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Fixed id 200, so each new low alert replaces the previous one.
        notificationManager.notify(200, builder.build())
        notificationHelper.localDataManager.addEvent("glucose_low", title, "${String.format("%.1f", glucose)} ммоль/л")

        if (prefs.isVibrationEnabled()) {
            // Vibration lasts 2000 ms for critical and 1000 ms otherwise.
            notificationHelper.vibrate(if (isCritical) 2000L else 1000L)
        }
    }

    /**
     * Same flow as notifyLowGlucose with the high channel, content request code 3, notification id
     * 201 and the SNOOZE_HIGH action.
     */
    private fun notifyHighGlucose(glucose: Float, isCritical: Boolean) {
        val alertType = if (isCritical) AlertType.CRITICAL_HIGH else AlertType.HIGH
        AppEvents.glucoseAlerts.postValue(GlucoseAlertEvent(alertType, glucose, "Глюкоза ${String.format("%.1f", glucose)} ммоль/л - ${if (isCritical) "КРИТИЧЕСКИ ВЫСОКИЙ" else "высокий"} уровень!"))

        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("ALERT_TYPE", "HIGH_GLUCOSE")
            putExtra("GLUCOSE_VALUE", glucose)
            putExtra("OPEN_SNOOZE", true)
        }
        val pendingIntent = PendingIntent.getActivity(this, 3, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        val requestCode = System.currentTimeMillis().toInt()
        val snoozeIntent = Intent(this, GlucoseAlertReceiver::class.java).apply {
            action = "SNOOZE_HIGH"
            putExtra("SNOOZE_TIME", System.currentTimeMillis())
        }
        val snoozePendingIntent = PendingIntent.getBroadcast(this, requestCode, snoozeIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        val title = if (isCritical) "🚨 КРИТИЧЕСКИ ВЫСОКАЯ ГЛЮКОЗА!" else "\u26A0\uFE0F Высокая глюкоза"
        val text = "${String.format("%.1f", glucose)} ммоль/л - проверьте уровень инсулина"

        val builder = NotificationCompat.Builder(this, "glucose_high")
            .setSmallIcon(R.drawable.ic_glucose_high)
            .setContentTitle(title)
            .setContentText(text)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setContentIntent(pendingIntent)
            .addAction(R.drawable.ic_snooze, notificationHelper.getSnoozeActionTitle(), snoozePendingIntent)
            .setOngoing(isCritical)
            .setAutoCancel(!isCritical)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setWhen(System.currentTimeMillis())
            .setShowWhen(true)
            .setOnlyAlertOnce(false)

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(201, builder.build())
        notificationHelper.localDataManager.addEvent("glucose_high", title, "${String.format("%.1f", glucose)} ммоль/л")

        if (prefs.isVibrationEnabled()) {
            notificationHelper.vibrate(if (isCritical) 2000L else 1000L)
        }
    }

    /**
     * Applies one pen update. It records new boluses and impact records, posts pen data, sends
     * injection, cartridge, battery and insulin notices, and stores the reference values for the
     * next cycle.
     */
    private fun processPenUpdate(update: PenUpdateResult) {
        val pen = update.penData
        Log.d("PenMonitorService", "processPenUpdate: lastDose=${pen.lastDose}, lastInjectionTime=${pen.lastInjectionTime}, lastNotifiedInjectionTime=$lastNotifiedInjectionTime, isNewInjection=${update.isNewInjection}")

        if (activeInsulinManager.isEnabled()) {
            // Only an injection newer than the last notified one, with a positive dose, is
            // considered.
            if (pen.lastInjectionTime > lastNotifiedInjectionTime && pen.lastDose > 0) {
                Log.d("PenMonitorService", "New injection detected in service: ${pen.lastDose}U at ${pen.lastInjectionTime}")
                val boluses = activeInsulinManager.getBolusHistory()
                // A bolus counts as already known when both its time and its dose match, so
                // repeated cycles do not add it twice.
                val alreadyExists = boluses.any { bolus ->
                    bolus.timestamp == pen.lastInjectionTime && bolus.dose == pen.lastDose
                }
                if (!alreadyExists) {
                    activeInsulinManager.addBolus(pen.lastDose, pen.lastInjectionTime, pen.insulinType)
                    Log.d("PenMonitorService", "Bolus added to ActiveInsulinManager from service")
                } else {
                    Log.d("PenMonitorService", "Bolus already exists in ActiveInsulinManager, skipping")
                }
            }
        }

        // Impact records follow the repository's isNewInjection flag rather than the time
        // comparison used above.
        if (glucoseImpactManager.isEnabled() && update.isNewInjection) {
            val existingImpactRecords = glucoseImpactManager.getAllRecords()
            val recordExists = existingImpactRecords.any { it.injectionTime == pen.lastInjectionTime && it.dose == pen.lastDose }

            if (!recordExists) {
                // The impact record uses the glucose last posted to AppEvents, not the glucose
                // fetched in this cycle, which is processed only after pen data.
                val currentGlucose = AppEvents.glucoseData.value
                // With no glucose posted yet, the injection is stored under the pending_gd keys
                // instead. These hold one injection, so a second queued one overwrites the first.
                if (currentGlucose != null) {
                    val bolusRecord = BolusRecord(
                        dose = pen.lastDose,
                        timestamp = pen.lastInjectionTime,
                        insulinType = pen.insulinType,
                        glucoseAtInjection = currentGlucose.sgv  // Берём из GlucoseData
                    )
                    glucoseImpactManager.createRecord(bolusRecord, currentGlucose.mmol.toFloat())
                    Log.d("PenMonitorService", "GDIA: Created impact record for ${pen.lastDose}U at glucose ${currentGlucose.mmol}")
                } else {
                    prefs.prefs.edit()
                        .putFloat("pending_gd_dose", pen.lastDose)
                        .putLong("pending_gd_time", pen.lastInjectionTime)
                        .putString("pending_gd_type", pen.insulinType)
                        .apply()
                    Log.d("PenMonitorService", "GDIA: Queued injection for later (no glucose data yet)")
                }
            } else {
                Log.d("PenMonitorService", "GDIA: Record already exists, skipping create")
            }
        }

        AppEvents.penData.postValue(pen)
        AppEvents.lastPenUpdateTime.postValue(System.currentTimeMillis())

        // Both the no-internet and the server-error notifications read this time.
        prefs.prefs.edit().putLong("last_pen_update", System.currentTimeMillis()).apply()

        // Notices need a newer injection, a positive dose and the notify_injection switch. When
        // the switch is off, lastNotifiedInjectionTime is not advanced.
        val shouldNotify = pen.lastInjectionTime > lastNotifiedInjectionTime && pen.lastDose > 0 && prefs.prefs.getBoolean("notify_injection", true)
        // Active insulin is calculated only when a notice will be shown.
        val activeInsulin = if (shouldNotify && activeInsulinManager.isEnabled()) {
            activeInsulinManager.calculateActiveInsulin().totalActive
        } else {
            0f
        }

        if (shouldNotify) {
            AppEvents.notificationEvents.postValue(
                NotificationEvent(
                    NotificationType.NEW_INJECTION,
                    "Новая инъекция",
                    "Введено ${DoseFormatter.formatDose(pen.lastDose)} ед. инсулина" +
                            (if (activeInsulin > 0f) " | Активный: ${DoseFormatter.formatDose(activeInsulin)} ед" else "")
                )
            )

            showInjectionNotification(
                pen.lastDose,
                pen.insulinType,
                activeInsulin
            )
            if (prefs.isVibrationEnabled()) {
                notificationHelper.vibrate(1000)
            }
            // Advancing this only after notifying is what stops the same injection being announced
            // on the next cycle.
            lastNotifiedInjectionTime = pen.lastInjectionTime
            Log.d("PenMonitorService", "Notification sent for injection: ${pen.lastDose}U")
        }

        // A temporary history entry is created only for injections that were also announced.
        if (shouldNotify) {
            val existingEntry = prefs.getInjectionEntries().find { it.timestamp == pen.lastInjectionTime }
            if (existingEntry == null) {
                // Временный отрицательный id до получения записи с сервера
                val tempId = -((System.currentTimeMillis() / 1000 % 1000000).toInt() * 1000 + Random.nextInt(100, 1000))
                val tempEntry = InjectionHistoryEntry(
                    tempId,
                    pen.lastInjectionTime,
                    pen.lastDose,
                    pen.insulinType,
                    pen.lastGlucose,
                    pen.deviceId,
                    true
                )
                // The entry's final argument is true, which marks it as temporary.
                prefs.saveInjectionEntry(tempEntry)
                Log.d("PenMonitorService", "Temporary injection saved: ${pen.lastDose}U at ${pen.lastInjectionTime}, tempId=$tempId")
            } else {
                Log.d("PenMonitorService", "Entry with timestamp=${pen.lastInjectionTime} already exists (${if (existingEntry.isTemporary) "temporary" else "server"}), skipping save")
            }
        }

        pen.lastCartridgeDate?.let { newDate ->
            if (newDate > lastCartridgeDate) {
                // The first known date is only stored; a later, newer date is a replacement.
                if (lastCartridgeDate > 0 && prefs.prefs.getBoolean("notify_cartridge", true)) {
                    AppEvents.notificationEvents.postValue(NotificationEvent(NotificationType.CARTRIDGE_REPLACED, "Картридж заменен", "Обнаружена замена картриджа"))
                    showCartridgeNotification(pen.insulinType)
                    if (prefs.isVibrationEnabled()) {
                        notificationHelper.vibrate(800)
                    }
                }
                lastCartridgeDate = newDate
            }
        }

        val batteryThreshold = prefs.prefs.getInt("battery_threshold", 20)
        // If a stored previous level is already at or below the threshold, the level was low before
        // and no new notification is sent. Example with threshold 20: 25 then 18 notifies, 18 then
        // 15 does not, 0 then 0 does not, and a first reading of 15 notifies.
        val batteryWasLow = lastBatteryLevel <= batteryThreshold && prefs.prefs.contains("last_battery_level")
        // The low-battery notice is skipped when notify_battery is off, but the new level is still
        // stored below.
        if (pen.battery <= batteryThreshold && !batteryWasLow) {
            if (prefs.prefs.getBoolean("notify_battery", true)) {
                showBatteryLowNotification(pen.battery)
                if (prefs.isVibrationEnabled()) {
                    notificationHelper.vibrate(1500)
                }
            }
        }

        val insulinThreshold = prefs.prefs.getFloat("insulin_threshold", 30.0f)
        // Same rule as the battery. Example with threshold 30: a previous level of 35 followed by
        // 28 notifies, and 28 followed by 25 does not.
        val insulinWasLow = lastInsulinLevel <= insulinThreshold && prefs.prefs.contains("last_insulin_level")
        if (pen.insulinRemaining <= insulinThreshold && !insulinWasLow) {
            if (prefs.prefs.getBoolean("notify_insulin", true)) {
                showLowInsulinNotification(pen.insulinRemaining)
                if (prefs.isVibrationEnabled()) {
                    notificationHelper.vibrate(1500)
                }
            }
        }

        // These keys are what onCreate restores. Writing last_battery_level and last_insulin_level
        // here is what makes prefs.contains true on later cycles.
        prefs.prefs.edit()
            .putLong("last_injection_time", lastNotifiedInjectionTime)
            .putFloat("last_known_dose", pen.lastDose)
            .putLong("last_cartridge_date", lastCartridgeDate)
            .putInt("last_battery_level", pen.battery)
            .putFloat("last_insulin_level", pen.insulinRemaining)
            .apply()

        // The fields follow the stored values, so the next comparison uses this cycle's levels.
        lastBatteryLevel = pen.battery
        lastInsulinLevel = pen.insulinRemaining

        Log.d("PenMonitorService", "processPenUpdate completed: lastNotifiedInjectionTime=$lastNotifiedInjectionTime")
    }

    /**
     * Builds the stale-data alert. The content tap opens the app, and a second action opens an
     * external channel through ACTION_VIEW.
     */
    private fun showOldDataNotification(minutesOld: Int, isCritical: Boolean) {
        val context = notificationHelper.context
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // Request codes 7 and 8 keep these two PendingIntents apart from the other activity
        // intents in this class.
        val pendingIntent = PendingIntent.getActivity(context, 7, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val channelIntent = PendingIntent.getActivity(
            context,
            8,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://messenger.example/channel/193")),
            PendingIntent.FLAG_IMMUTABLE
        )

        val title = if (isCritical) "🚨 Данные не обновляются более 2 часов!" else "\u26A0\uFE0F Данные устарели"
        // Example: 45 minutes gives the minute count text, 90 gives the list of possible causes,
        // and 150 gives the check-connection text with the critical title.
        val text = when {
            minutesOld > criticalStaleMinutes -> "Проверьте интернет соединение и питание устройства"
            minutesOld > 60 -> "Возможные причины: нет интернета, разрядился телефон, проблемы с датчиком"
            else -> "Нет новых данных уже $minutesOld минут"
        }

        val builder = NotificationCompat.Builder(context, "glucose_old_data")
            .setSmallIcon(android.R.drawable.ic_dialog_alert)
            .setContentTitle(title)
            .setContentText(text)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setContentIntent(pendingIntent)
            .setOngoing(false)
            .setAutoCancel(true)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setWhen(System.currentTimeMillis())
            .setShowWhen(true)
            .setOnlyAlertOnce(true)
            .addAction(android.R.drawable.ic_dialog_email, "Telegram", channelIntent)

        // Id 300 is cancelled by clearOldDataState when fresh data arrives.
        notificationHelper.notificationManager.notify(300, builder.build())
        notificationHelper.localDataManager.addEvent("system", title, text)
    }

    /**
     * Shows the ongoing error-mode notice. Its restart action sends FORCE_RESTART to
     * ServiceRestartReceiver.
     */
    private fun showErrorModeNotification(errorCount: Int, enteredTime: Long) {
        val context = notificationHelper.context
        // Whole minutes since entry, truncated. It is 0 when called right after entering.
        val minutesDown = (System.currentTimeMillis() - enteredTime) / 60000L
        val restartIntent = Intent(context, ServiceRestartReceiver::class.java).apply {
            action = "com.dalretec.diamicropen.FORCE_RESTART"
        }
        // The request code comes from the current time truncated to Int, so each notice gets its
        // own PendingIntent.
        val restartPendingIntent = PendingIntent.getBroadcast(
            context,
            System.currentTimeMillis().toInt(),
            restartIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val builder = NotificationCompat.Builder(context, "error_mode")
            .setSmallIcon(android.R.drawable.ic_dialog_alert)
            .setContentTitle("🔧 Режим ожидания")
            .setContentText("Сервер недоступен. Проверка каждые 5 минут. Ошибок подряд: $errorCount")
            .setStyle(
                NotificationCompat.BigTextStyle().bigText(
                    "Сервер недоступен уже $minutesDown минут\nПроверка каждые 5 минут\nОшибок подряд: $errorCount\n\nНажмите 'Перезапустить' для принудительной проверки"
                )
            )
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setOngoing(true)
            .addAction(android.R.drawable.ic_menu_rotate, "Перезапустить", restartPendingIntent)
            .setWhen(enteredTime)
            .setShowWhen(true)

        // Id 500 stays until clearErrorMode cancels it, because the notice is ongoing.
        notificationHelper.notificationManager.notify(500, builder.build())
        notificationHelper.localDataManager.addEvent(
            "system",
            "Режим ожидания",
            "Сервер недоступен. Ошибок подряд: $errorCount"
        )
    }

    /**
     * Shows the no-internet notice. It is not ongoing, and exitNoInternetMode cancels it by id
     * 600.
     */
    private fun showNoInternetNotification() {
        val context = notificationHelper.context
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // Request code 9 keeps this content intent apart from the others.
        val pendingIntent = PendingIntent.getActivity(context, 9, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        val builder = NotificationCompat.Builder(context, "no_internet")
            .setSmallIcon(android.R.drawable.ic_dialog_alert)
            .setContentTitle("📡 Нет подключения к интернету")
            .setContentText("Проверьте Wi-Fi или мобильный интернет")
            .setStyle(
                NotificationCompat.BigTextStyle().bigText(
                    "Нет подключения к интернету\n\nПроверьте:\n• Включен ли Wi-Fi или мобильный интернет\n• Есть ли связь у вашего оператора\n\nДанные будут получены автоматически при восстановлении связи."
                )
            )
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(NotificationCompat.CATEGORY_ERROR)
            .setContentIntent(pendingIntent)
            .setAutoCancel(false)
            .setOngoing(false)

        notificationHelper.notificationManager.notify(600, builder.build())
        notificationHelper.localDataManager.addEvent(
            "system",
            "Нет подключения к интернету",
            "Проверьте Wi-Fi или мобильный интернет"
        )
    }

    /**
     * The title and text come from the event itself. The content tap opens the app.
     */
    private fun showRapidChangeNotification(event: RapidChangeEvent) {
        val context = notificationHelper.context
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        val pendingIntent = PendingIntent.getActivity(context, 5, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        val builder = NotificationCompat.Builder(context, "glucose_rapid")
            .setSmallIcon(R.drawable.ic_glucose_rapid)
            .setContentTitle(event.getNotificationTitle())
            .setContentText(event.getNotificationMessage())
            .setStyle(NotificationCompat.BigTextStyle().bigText(event.getNotificationMessage()))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setWhen(System.currentTimeMillis())
            .setShowWhen(true)

        // Fixed id 202, so a new rapid-change alert replaces the previous one.
        notificationHelper.notificationManager.notify(202, builder.build())
        notificationHelper.localDataManager.addEvent("glucose_rapid", event.getNotificationTitle(), event.getNotificationMessage())
    }

    /**
     * Builds the prolonged-high alert from the event's day or night part, threshold, last value
     * and duration.
     */
    private fun showProlongedHighNotification(event: ProlongedHighEvent) {
        val context = notificationHelper.context
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        val pendingIntent = PendingIntent.getActivity(context, 6, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        val dayPart = if (event.isNight) "ночью" else "днём"
        val title = "📈 Глюкоза выше ${String.format("%.1f", event.threshold)} ммоль/л ($dayPart)"
        val text = "Глюкоза ${String.format("%.1f", event.glucose)} ммоль/л держится выше порога более ${event.durationMinutes} мин"

        val builder = NotificationCompat.Builder(context, "glucose_prolonged")
            .setSmallIcon(R.drawable.ic_glucose_high)
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setWhen(System.currentTimeMillis())
            .setShowWhen(true)

        // Fixed id 203, so a new alert replaces the previous one.
        notificationHelper.notificationManager.notify(203, builder.build())
        notificationHelper.localDataManager.addEvent("glucose_prolonged", title, text)
    }

    /**
     * The text is built from the formatted dose, an optional insulin type in brackets and an
     * optional active-insulin part.
     */
    private fun showInjectionNotification(dose: Float, insulinType: String?, activeInsulin: Float) {
        val context = notificationHelper.context
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        val textBuilder = StringBuilder()
        textBuilder.append("Введено " + DoseFormatter.formatDose(dose) + " ед")
        if (insulinType != null) {
            textBuilder.append(" ($insulinType)")
        }
        // Active insulin at or below 0.1 is left out of the text.
        if (activeInsulin > 0.1f) {
            textBuilder.append(" | Активный: ${DoseFormatter.formatDose(activeInsulin)} ед.")
        }
        val text = textBuilder.toString()

        val builder = NotificationCompat.Builder(context, "pen_injection")
            .setSmallIcon(R.drawable.ic_injection)
            .setContentTitle("💉 Новая инъекция")
            .setContentText(text)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_EVENT)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setWhen(System.currentTimeMillis())
            .setShowWhen(true)

        // Id 100. Each new injection replaces the previous notice.
        notificationHelper.notificationManager.notify(100, builder.build())
        notificationHelper.localDataManager.addEvent("injection", "Новая инъекция", text)
    }

    /**
     * Has no content intent, so tapping only dismisses it.
     */
    private fun showCartridgeNotification(insulinType: String?) {
        val context = notificationHelper.context
        val text = "Обнаружена замена картриджа" + (if (insulinType != null) ": $insulinType" else "")

        val builder = NotificationCompat.Builder(context, "pen_cartridge")
            .setSmallIcon(R.drawable.ic_cartridge)
            .setContentTitle("🔄 Картридж заменен")
            .setContentText(text)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_EVENT)
            .setAutoCancel(true)
            .setWhen(System.currentTimeMillis())
            .setShowWhen(true)

        // Id 101.
        notificationHelper.notificationManager.notify(101, builder.build())
        notificationHelper.localDataManager.addEvent("cartridge", "Картридж заменен", text)
    }

    /**
     * Has no content intent. It uses id 102.
     */
    private fun showBatteryLowNotification(battery: Int) {
        val context = notificationHelper.context

        val builder = NotificationCompat.Builder(context, "pen_battery")
            .setSmallIcon(R.drawable.ic_battery_low)
            .setContentTitle("🔋 Низкий заряд ручки")
            .setContentText("Заряд батареи: $battery%. Зарядите устройство.")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setAutoCancel(true)
            .setWhen(System.currentTimeMillis())
            .setShowWhen(true)

        notificationHelper.notificationManager.notify(102, builder.build())
        notificationHelper.localDataManager.addEvent("battery", "Низкий заряд ручки", "Заряд батареи: $battery%")
    }

    /**
     * Has no content intent. It uses id 103.
     */
    private fun showLowInsulinNotification(insulinRemaining: Float) {
        val context = notificationHelper.context

        val builder = NotificationCompat.Builder(context, "pen_insulin")
            .setSmallIcon(R.drawable.ic_insulin_low)
            .setContentTitle("💧 Мало инсулина")
            .setContentText("Осталось ${String.format("%.1f", insulinRemaining)} ед. Подготовьте новый картридж.")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setAutoCancel(true)
            .setWhen(System.currentTimeMillis())
            .setShowWhen(true)

        notificationHelper.notificationManager.notify(103, builder.build())
        notificationHelper.localDataManager.addEvent(
            "insulin",
            "Мало инсулина",
            "Осталось ${String.format("%.1f", insulinRemaining)} ед"
        )
    }

    // Следующая проверка: раз в 5 минут в режиме ошибки, иначе раз в минуту
    private fun scheduleNextAlarm() {
        // The interval is read from errorMode when the alarm is set. This is why checkErrorMode
        // and clearErrorMode call this method again after changing the mode.
        val intervalMs = if (errorMode) {
            5 * 60 * 1000L
        } else {
            60 * 1000L
        }
        val now = System.currentTimeMillis()
        val triggerTime = now + intervalMs

        val intent = Intent(this, AlarmReceiver::class.java).apply {
            action = "com.dalretec.diamicropen.ALARM_CHECK"
            // The current mode travels with the alarm in this extra.
            putExtra("is_error_mode", errorMode)
        }

        // Extras do not count when PendingIntents are matched, so the same component, action and
        // request code 0 always give one PendingIntent. Each call replaces the earlier alarm
        // rather than adding one, and FLAG_UPDATE_CURRENT refreshes the extra.
        val pendingIntent = PendingIntent.getBroadcast(
            this,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        try {
            // Exact alarms that are allowed while idle fire even in Doze.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent)
            Log.d("PenMonitorService", "Next alarm scheduled in ${intervalMs / 1000} seconds (ErrorMode=$errorMode)")
        } catch (e: Exception) {
            Log.e("PenMonitorService", "Failed to schedule alarm", e)
        }
    }

    /**
     * Kept in memory only and reset in exitNoInternetMode, so it limits the no-internet notice to
     * once per outage within one service instance.
     */
    private var noInternetNotified = false

    /**
     * Redraws the persistent notification with id 1. No-internet mode comes first, then error
     * mode, then the normal helper layout.
     */
    private fun updateForegroundNotification() {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val activeInsulin = if (activeInsulinManager.isEnabled()) {
            activeInsulinManager.calculateActiveInsulin().totalActive
        } else {
            0f
        }

        val notification = if (prefs.prefs.getBoolean("no_internet_mode", false)) {
            buildNoInternetForegroundNotification(latestGlucose, activeInsulin)
        } else if (errorMode) {
            buildServerErrorForegroundNotification(latestGlucose, activeInsulin)
        } else {
            notificationHelper.buildForegroundNotification(latestGlucose, penData, activeInsulin)
        }
        // Reusing id 1 replaces the notification posted by startForeground.
        manager.notify(1, notification)
        // The widget is refreshed together with the notification, so both show the same state.
        GlucoseWidget.updateAllWidgets(this)
    }

    /**
     * The title shows the last glucose when one is cached and monitoring is on. Otherwise it falls
     * back to the offline label.
     */
    private fun buildNoInternetForegroundNotification(glucose: GlucoseData?, activeInsulin: Float): Notification {
        val helperPrefs = notificationHelper.localDataManager
        val title = StringBuilder()
        if (glucose != null && helperPrefs.isGlucoseMonitoringEnabled()) {
            title.append("${String.format("%.1f", glucose.mmol)} ммоль/л ${glucose.directionArrow}")
            if (activeInsulin > 0.1f) {
                title.append(" • Активный: ${DoseFormatter.formatDose(activeInsulin)} ед")
            }
        } else {
            title.append("📡 Нет интернета")
        }

        val text = StringBuilder("Нет подключения к сети")
        val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        timeFormat.timeZone = AppGlobals.timeZone
        val dateTimeFormat = SimpleDateFormat("dd.MM HH:mm", Locale.getDefault())
        dateTimeFormat.timeZone = AppGlobals.timeZone
        if (glucose != null) {
            // Example: a last reading at 10:00 checked at 10:47 gives 47 minutes, truncated down.
            text.append(" • Последние данные: ${((System.currentTimeMillis() - glucose.mills) / 60000).toInt()} мин назад")
        }
        val lastPenUpdate = helperPrefs.prefs.getLong("last_pen_update", 0L)
        if (lastPenUpdate > 0L) {
            // The time is formatted in AppGlobals.timeZone.
            text.append(" • Обновлено: ${timeFormat.format(Date(lastPenUpdate))}")
        }
        appendInsulinInfo(text, activeInsulin, helperPrefs, timeFormat, dateTimeFormat)

        return buildStatusNotification(title.toString(), text.toString())
    }

    /**
     * Same layout as the no-internet variant, with server-error wording and the time of the last
     * successful cycle.
     */
    private fun buildServerErrorForegroundNotification(glucose: GlucoseData?, activeInsulin: Float): Notification {
        val helperPrefs = notificationHelper.localDataManager
        val title = StringBuilder()
        if (glucose != null && helperPrefs.isGlucoseMonitoringEnabled()) {
            title.append("${String.format("%.1f", glucose.mmol)} ммоль/л ${glucose.directionArrow}")
            if (activeInsulin > 0.1f) {
                title.append(" • Активный: ${DoseFormatter.formatDose(activeInsulin)} ед")
            }
        } else {
            title.append("🔧 Режим ожидания")
        }

        val text = StringBuilder("Сервер недоступен")
        // These formats use the app time zone, as the no-internet variant does.
        val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        timeFormat.timeZone = AppGlobals.timeZone
        val dateTimeFormat = SimpleDateFormat("dd.MM HH:mm", Locale.getDefault())
        dateTimeFormat.timeZone = AppGlobals.timeZone
        val lastSuccessfulUpdate = helperPrefs.prefs.getLong("last_successful_update", 0L)
        val lastPenUpdate = helperPrefs.prefs.getLong("last_pen_update", 0L)
        if (lastSuccessfulUpdate > 0L) {
            text.append(" • Получено: ${timeFormat.format(Date(lastSuccessfulUpdate))}")
        }
        // The pen update time is shown only when it is later than the last successful cycle.
        // Otherwise it would repeat the same time.
        if (lastPenUpdate > lastSuccessfulUpdate) {
            text.append(" • Обновлено: ${timeFormat.format(Date(lastPenUpdate))}")
        }
        appendInsulinInfo(text, activeInsulin, helperPrefs, timeFormat, dateTimeFormat)

        return buildStatusNotification(title.toString(), text.toString())
    }

    // Строка об активном инсулине и последней инъекции для постоянного уведомления
    private fun appendInsulinInfo(
        text: StringBuilder,
        activeInsulin: Float,
        helperPrefs: LocalDataManager,
        timeFormat: SimpleDateFormat,
        dateTimeFormat: SimpleDateFormat
    ) {
        // Active insulin at or below 0.1 counts as none, as it does in the other texts.
        val hasActive = activeInsulin > 0.1f
        val lastDose = helperPrefs.getLastKnownDose()
        val lastInjectionTime = helperPrefs.getLastInjectionTime()
        // An injection counts only when both a positive dose and a time are stored.
        val hasInjection = lastDose > 0f && lastInjectionTime > 0L
        // With active insulin the short HH:mm time is used. Without it the date is added, because
        // the last injection may be from another day.
        if (hasActive && hasInjection) {
            val time = timeFormat.format(Date(lastInjectionTime))
            text.append("\nАктивный: ${DoseFormatter.formatDose(activeInsulin)} ед • ${DoseFormatter.formatDose(lastDose)} ед в $time")
        } else if (hasInjection) {
            val time = dateTimeFormat.format(Date(lastInjectionTime))
            text.append("\nПоследняя инъекция: ${DoseFormatter.formatDose(lastDose)} ед в $time")
        } else if (hasActive) {
            text.append("\nАктивный: ${DoseFormatter.formatDose(activeInsulin)} ед")
        }
    }

    /**
     * Builds the replacement persistent notification used in both problem modes. It is ongoing,
     * uses the foreground_service channel and opens the app when tapped.
     */
    private fun buildStatusNotification(title: String, text: String): Notification {
        val context = notificationHelper.context
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // Request code 0 with FLAG_UPDATE_CURRENT matches the injection notice's content intent,
        // since both target MainActivity with the same flags.
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        return NotificationCompat.Builder(context, "foreground_service")
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setSmallIcon(android.R.drawable.ic_dialog_alert)
            .setOngoing(true)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setContentIntent(pendingIntent)
            .setWhen(System.currentTimeMillis())
            .setShowWhen(true)
            .build()
    }

    /**
     * Stops all work and, when an API key exists, arms a restart alarm 30 seconds ahead.
     */
    override fun onDestroy() {
        super.onDestroy()
        running = false
        checkJob?.cancel()
        pollJob?.cancel()
        // Cancelling the scope stops every cycle, including forced ones that no job field holds.
        scope.cancel()
        // Releases the lock if a cycle was cut off before its finally block ran.
        if (wakeLock.isHeld) wakeLock.release()
        // The error state is stored as it changes, so a reset made from outside (FORCE_RESTART)
        // is not overwritten here.
        unregisterReceiver(deviceStateReceiver)
        unregisterReceiver(networkStateReceiver)

        // Without an API key no restart alarm is set, so the service stays stopped.
        if (prefs.hasApiKey()) {
            val intent = Intent(this, AlarmReceiver::class.java).apply {
                action = "com.dalretec.diamicropen.ALARM_CHECK"
            }
            // This matches the PendingIntent in scheduleNextAlarm apart from the extra, so it
            // replaces the pending check alarm with this restart alarm.
            val pendingIntent = PendingIntent.getBroadcast(
                this,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            val triggerTime = System.currentTimeMillis() + restartDelayMs
            try {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent)
                Log.d("PenMonitorService", "Restart alarm scheduled in ${restartDelayMs / 1000} seconds")
            } catch (e: Exception) {
                Log.e("PenMonitorService", "Failed to schedule restart alarm", e)
            }
        }
    }

    /**
     * Runs when the user swipes the app's task away. A check alarm 5 seconds ahead replaces the
     * pending one.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        Log.d("PenMonitorService", "Task removed (swipe) - scheduling restart in 5 seconds")
        val intent = Intent(this, AlarmReceiver::class.java).apply {
            action = "com.dalretec.diamicropen.ALARM_CHECK"
        }
        val pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        // Uses the same PendingIntent as scheduleNextAlarm, so this alarm replaces any check that
        // was already scheduled.
        val triggerTime = System.currentTimeMillis() + 5000
        try {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent)
        } catch (e: SecurityException) {
            // Without the exact-alarm permission the restart is scheduled inexactly.
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent)
        }
    }

    /**
     * Returns false when there is no active network or its capabilities cannot be read.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        // VALIDATED means the system confirmed internet access, so a network without working
        // internet, such as one behind a sign-in page, counts as unavailable.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }
}
