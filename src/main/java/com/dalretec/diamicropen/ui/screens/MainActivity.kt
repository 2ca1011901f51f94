/*
 * Hosts the main screen for pen and glucose monitoring. It first gates on a stored API key and on
 * the license state, then binds the layout, and then starts the monitoring and widget services.
 * Views are refreshed from two sources: AppEvents LiveData observers and the update* methods,
 * which read LocalDataManager and raw SharedPreferences keys that other components also write. The
 * injection strip is filled from a local cache first, then replaced by ArchiveRepository results,
 * which are reloaded every three minutes. The archiveLoading flag keeps those reloads from
 * overlapping. onResume re-runs the license checks and every update* method, so each card reflects
 * preference changes made while the screen was hidden.
 */
package com.dalretec.diamicropen.ui.screens

import alarm.ExactAlarmHelper
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.report.DateTimeUtils
import com.dalretec.diamicropen.R
import com.dalretec.diamicropen.data.model.BolusRecord
import com.dalretec.diamicropen.data.model.GlucoseData
import com.dalretec.diamicropen.data.model.LicenseData
import com.dalretec.diamicropen.data.model.PenArchiveEntry
import com.dalretec.diamicropen.databinding.ActivityMainBinding
import com.dalretec.diamicropen.widget.GlucoseWidgetService
import com.google.gson.Gson
import app.data.LocalDataManager
import app.data.GlucoseImpactManager
import app.history.HistoryAdapter
import app.ui.handlers.ArchiveLoader
import app.ui.handlers.MainActivityObserver
import app.ui.handlers.MainDialogClickListener
import app.ui.handlers.MainScreenClickListener
import app.ui.handlers.SnoozeDialogListener
import formatting.DoseFormatter
import insulin.ActiveInsulinManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.report.ServiceStarter
import app.license.AppEvents
import app.license.PenArchiveFetcher
import app.license.LicenseRepository
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The lateinit view fields are assigned in onCreate only after the API key and license gates pass,
 * so any method that touches them must not run on the early-return paths.
 */
class MainActivity : AppCompatActivity() {

    // ============= LICENSE UI VARIABLES =============

    lateinit var licenseWarningContainer: FrameLayout
    /**
     * Filled by updateLicenseWarning from the stored license data; renewLicenseButton always opens
     * LicenseActivity without closing this screen.
     */
    lateinit var licenseWarningTitle: TextView
    lateinit var licenseWarningSubtitle: TextView
    lateinit var renewLicenseButton: Button


    // ============= ERROR MODE UI VARIABLES =============
    lateinit var errorModeContainer: FrameLayout
    /**
     * Written only by updateErrorModeCard, which picks between a no-internet variant and a
     * server-unavailable variant; acknowledgeErrorModeButton switches the card into its waiting
     * text.
     */
    lateinit var errorModeTitle: TextView
    lateinit var errorModeSubtitle: TextView
    lateinit var errorModeIcon: ImageView
    lateinit var errorModeTime: TextView
    lateinit var acknowledgeErrorModeButton: Button

    // ============= OLD DATA Card VARIABLES =============
    lateinit var oldDataContainer: FrameLayout
    /**
     * Written by updateOldDataCard; acknowledgeOldDataButton gets its click listener there rather
     * than in onCreate.
     */
    lateinit var oldDataTitle: TextView
    lateinit var oldDataSubtitle: TextView
    lateinit var oldDataTime: TextView
    lateinit var oldDataIcon: ImageView
    lateinit var acknowledgeOldDataButton: Button

    // ============= VIEW BINDING =============
    lateinit var binding: ActivityMainBinding

    val history = emptyList<Any>()

    // ============= CORE COMPONENTS =============

    lateinit var prefs: LocalDataManager


    /**
     * Supplies the full archive list that loadArchive hands to injectionAdapter.
     */
    lateinit var archiveRepository: PenArchiveFetcher
    /**
     * Shared by the cached quick load in onCreate and by loadArchive, so whichever submitList call
     * runs last decides what the strip shows.
     */
    lateinit var injectionAdapter: HistoryAdapter

    /**
     * Provides the enabled flag, the action duration in hours and the remaining and activity
     * curves used by the active insulin card and by pending-injection expiry.
     */
    lateinit var activeInsulinManager: ActiveInsulinManager
    /**
     * Holds the effectiveness (GDIA) records and the active flag; isActive decides whether the
     * GDIA card is drawn and whether pending injections are applied on resume.
     */
    lateinit var glucoseImpactManager: GlucoseImpactManager

    /**
     * The license checks throughout this class read hasValidLicense and getLicenseData through
     * licenseRepository.prefs, which may be a different object from the prefs field.
     */
    lateinit var licenseRepository: LicenseRepository

    // ============= ARCHIVE MANAGEMENT =============
    var lastUpdateTime: Long = 0
    /**
     * Holds the three-minute polling coroutine; it is cancelled before a relaunch and again in
     * onDestroy.
     */
    var archiveJob: Job? = null
    /**
     * Set to true synchronously before loadArchive launches its coroutine and cleared in its
     * finally block; the polling loop, onResume and loadArchive all skip a load while it is true.
     */
    var archiveLoading = false


    // ============= UPDATE RECEIVER =============
    var receiverRegistered = false
    val updateReceiver = object : BroadcastReceiver() {
        // Missing extras or a null intent fall back to 0f, and the values are only logged; screen
        // state is driven by the AppEvents observers instead.
        override fun onReceive(context: Context?, intent: Intent?) {
            val glucose = intent?.getFloatExtra("glucose", 0f) ?: 0f
            val delta = intent?.getFloatExtra("delta", 0f) ?: 0f

            Log.d("MainActivity", "Broadcast received: glucose=$glucose, delta=$delta")
        }
    }


    // ============= LIFECYCLE - ONCREATE =============
    override fun onCreate(savedInstanceState: Bundle?) {
        // The statement order is deliberate: managers and the license repository are created
        // before the gates, and views are looked up only once no gate has returned early.
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Hides the action bar, so only the header views in the layout are shown.
        supportActionBar?.hide()

        // Инициализация менеджеров
        prefs = LocalDataManager(this)
        // Creates every manager before the gates, so anything still running after an early return
        // can use prefs and licenseRepository.
        archiveRepository = PenArchiveFetcher()
        activeInsulinManager = ActiveInsulinManager(this)
        glucoseImpactManager = GlucoseImpactManager(this)

        // Инициализация репозитория лицензии
        licenseRepository = LicenseRepository(prefs)


        // Without an API key the screen hands over to LicenseActivity and finishes, before the
        // receiver is registered or any view is looked up.
        if (!prefs.hasApiKey()) {
            startActivity(Intent(this, LicenseActivity::class.java))
            finish()
            return
        }

        // ============= ПРОВЕРКА ЛИЦЕНЗИИ =============
        if (!licenseRepository.prefs.hasValidLicense()) {
            // An expired license shows a blocking dialog and returns without finishing the
            // activity, so the screen stays behind the dialog. Otherwise shouldOpenLicense decides
            // whether to redirect. If neither applies, setup continues even without a valid
            // license, and the service start below checks the license again.
            val licenseData = licenseRepository.prefs.getLicenseData()

            if (licenseData != null && licenseData.isExpired) {
                // Лицензия истекла - показываем диалог
                showLicenseExpiredDialog(licenseData)
                return
            }

            // Проверяем, нужно ли открыть экран лицензии
            if (licenseRepository.shouldOpenLicense()) {
                startActivity(Intent(this, LicenseActivity::class.java))
                finish()
                return
            }
        }



        // ============= ИНИЦИАЛИЗАЦИЯ LICENSE UI ИЗ LAYOUT =============
        licenseWarningContainer = findViewById(R.id.licenseWarningContainer)
        licenseWarningTitle = findViewById(R.id.tvLicenseWarningTitle)
        licenseWarningSubtitle = findViewById(R.id.tvLicenseWarningSubtitle)
        renewLicenseButton = findViewById(R.id.btnRenewLicense)

        // Opens the license screen on top of this one, so returning from it comes back here, where
        // onResume re-checks the license.
        renewLicenseButton.setOnClickListener {
            startActivity(Intent(this, LicenseActivity::class.java))
        }

        // ============= ИНИЦИАЛИЗАЦИЯ ERROR MODE UI ИЗ LAYOUT =============
        errorModeContainer = findViewById(R.id.errorModeContainer)
        errorModeTitle = findViewById(R.id.tvErrorModeTitle)
        errorModeSubtitle = findViewById(R.id.tvErrorModeSubtitle)
        errorModeIcon = findViewById(R.id.ivErrorModeIcon)
        errorModeTime = findViewById(R.id.tvErrorModeTime)
        acknowledgeErrorModeButton = findViewById(R.id.btnAcknowledgeErrorMode)

        // ✅ ОБРАБОТЧИК КНОПКИ ОБРАБОТКИ ОШИБКИ: флаг и время подтверждения, снятие уведомления 500
        acknowledgeErrorModeButton.setOnClickListener(MainScreenClickListener(this, 7))

        // ============= ИНИЦИАЛИЗАЦИЯ OLD DATA UI ИЗ LAYOUT =============
        oldDataContainer = findViewById(R.id.oldDataContainer)
        oldDataTitle = findViewById(R.id.tvOldDataTitle)
        oldDataSubtitle = findViewById(R.id.tvOldDataSubtitle)
        oldDataTime = findViewById(R.id.tvOldDataTime)
        oldDataIcon = findViewById(R.id.ivOldDataIcon)
        acknowledgeOldDataButton = findViewById(R.id.btnAcknowledgeOldData)

        // Регистрируем BroadcastReceiver для обновлений от сервиса
        registerReceiver(updateReceiver, IntentFilter("com.dalretec.diamicropen.UPDATE_UI"), Context.RECEIVER_NOT_EXPORTED)
        receiverRegistered = true

        // ============= НАСТРОЙКА ОБРАБОТЧИКОВ КНОПОК =============
        binding.btnSettings.setOnClickListener {
            MainScreenClickListener(this, 1).onClick(it)

        }

        binding.btnNotifications.setOnClickListener {
            MainScreenClickListener(this, 2).onClick(it)

        }

        // Кнопка включения Активного инсулина
        binding.btnEnableActiveInsulin.setOnClickListener {
            MainScreenClickListener(this, 3).onClick(it)
        }

        // Клик на колонку глюкозы - график (если доступно)
        binding.glucoseColumn.setOnClickListener {
            // The glucose column ignores clicks while glucose is disabled, even if the column was
            // visible when tapped.
            if (prefs.isGlucoseMonitoringEnabled()) {
                MainScreenClickListener(this, 4).onClick(it)

            }
        }

        // Клик на колонку дозы - статистика дозы
        binding.doseColumn.setOnClickListener {

            MainScreenClickListener(this, 5).onClick(it)

        }

        // Клик на карточку активного инсулина - статистика активного инсулина
        binding.cardActiveInsulin.setOnClickListener {

            MainScreenClickListener(this, 6).onClick(it)

        }

        // Клик на GDIA -  статистика GDIA
        binding.gdiaContainer.setOnClickListener {

            MainScreenClickListener(this, 8).onClick(it)

        }

        // Клик на historyInjections - экран Архива
        binding.cardInjectionHistory.setOnClickListener {
            // Открываем экран с ПОЛНОЙ историей
            MainScreenClickListener(this, 9).onClick(it)

        }

        // Кнопка включения эффективности глюкозы
        binding.btnEnableGlucoseImpact.setOnClickListener {
            // Enabling effectiveness tracking needs a current glucose value, whose sgv becomes the
            // start level. With no value in AppEvents yet, it only shows a waiting toast and
            // nothing is enabled. With glucose disabled, the button opens settings instead.
            if (prefs.isGlucoseMonitoringEnabled()) {
                // Глюкоза включена - включаем эффект
                val glucoseData = AppEvents.glucoseData.value
                glucoseData?.let {
                    glucoseImpactManager.enable(it.sgv.toFloat())
                    Toast.makeText(this, "Контроль эффективности инсулина запущен", Toast.LENGTH_SHORT).show()
                    updateInsulinSection()
                } ?: run {
                    Toast.makeText(this, "Ожидание данных глюкозы", Toast.LENGTH_SHORT).show()
                }
            } else {
                // Глюкоза не включена - переходим в настройки
                MainScreenClickListener(this, 1).onClick(it)

            }
        }

        // Устанавливаем стиль мини-графика
        binding.sparkGlucose.apply {
            // Styles the sparkline once; its data arrives later through the egvHistory observer.
            setColor(Color.parseColor("#2F7BDE"))
            setFill(true)
            setShowGuides(false)
        }

        // Обновляем видимость колонки глюкозы
        updateGlucoseColumn()

        // Обновляем УМНУЮ секцию инсулина
        updateInsulinSection()



        // ============= НАСТРОЙКА INJECTION HISTORY - ЭКСПРЕСС ЗАГРУЗКА =============
        injectionAdapter = HistoryAdapter(HistoryAdapter.TYPE_INJECTIONS)
        binding.rvInjectionHistory.apply {
            layoutManager = LinearLayoutManager(this@MainActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = injectionAdapter
        }

        // ЭКСПРЕСС ЗАГРУЗКА из кэша (показываем инъекции сразу) - С ДЕДУПЛИКАЦИЕЙ
        val cachedHistory = prefs.getRecentInjections(10)
            .distinctBy { it.timestamp }  // ← УБИРАЕМ ДУБЛИКАТЫ!
            .sortedByDescending { it.timestamp }
            .take(4)

        // The quick load reads up to 10 cached injections, keeps the first entry for each
        // timestamp, sorts newest first and keeps 4. For example, 10 entries with two sharing a
        // timestamp give 9 unique entries, of which the newest 4 are shown before the network
        // answers.
        if (cachedHistory.isNotEmpty()) {
            // Each cached injection is turned into an archive entry with a fixed 0 and type
            // "injection". Its date string is formatted in the default locale, so it matches the
            // archive entries the adapter receives from loadArchive.
            val cachedEvents = cachedHistory.map { entry ->
                PenArchiveEntry(
                    entry.id,
                    0,
                    "injection",
                    entry.dose,
                    entry.glucose,
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(entry.timestamp)),
                    entry.timestamp,
                    entry.deviceId
                )
            }
            // The cached list is shown at once and is replaced when loadArchive finishes.
            injectionAdapter.submitList(cachedEvents)
            showArchiveList()  // Показываем список сразу
            Log.d("MainActivity", "Showing ${cachedEvents.size} cached injections immediately")
        }

        // Подписываемся на новые данные из AppEvents
        AppEvents.penData.observe(this) {
            // The event payload is ignored; any injection simply recomputes the whole insulin
            // section from the managers.
            updateInsulinSection()
        }

        // lastUpdateTime records when this screen received the reading, taken from the device
        // clock, not the sensor timestamp. onResume uses it to restore the label. Each non-null
        // reading also tries to turn a stored pending injection into an impact record.
        AppEvents.glucoseData.observe(this) { glucoseData ->
            if (glucoseData != null) {
                lastUpdateTime = System.currentTimeMillis()
                binding.tvLastUpdateTime.text = DateTimeUtils.format(lastUpdateTime, "HH:mm:ss")

                // применить отложенное событие после загрузки глюкозы
                applyPendingInjection(glucoseData)
            }
        }

        // Passes at most the newest 48 points, with a capacity of 48; nothing is drawn while
        // glucose is disabled.
        AppEvents.glucoseHistory.observe(this) { egvEvent ->
            if (egvEvent != null && prefs.isGlucoseMonitoringEnabled()) {
                binding.sparkGlucose.setData(egvEvent.map { it.glucose }.takeLast(48), 48)
            }
        }

        // The emitted result only triggers a redraw; updateActiveInsulinCard recomputes everything
        // from activeInsulinManager, and redraws are skipped while the feature is disabled.
        AppEvents.activeInsulin.observe(this) { activeInsulinResult ->
            if (activeInsulinResult != null && activeInsulinManager.isEnabled()) {
                updateActiveInsulinCard()
            }
        }

        AppEvents.dataStatus.observe(this) { dataStatus ->
            Log.d("MainActivity", "Data status changed: $dataStatus")
            // The status value is only logged; updateOldDataCard reads its own preference flags.
            updateOldDataCard()
        }

        // Карточка ручки, компактная глюкоза, тревоги, быстрые изменения и уведомления
        AppEvents.penData.observe(this, MainActivityObserver(this, 0))
        AppEvents.glucoseData.observe(this, MainActivityObserver(this, 1))
        AppEvents.glucoseAlerts.observe(this, MainActivityObserver(this, 2))
        AppEvents.rapidChanges.observe(this, MainActivityObserver(this, 3))
        AppEvents.notificationEvents.observe(this, MainActivityObserver(this, 4))

        // ============= ЗАПУСК СЕРВИСА =============
        if (prefs.hasApiKey()) {
            // ✅ ПРОВЕРЯЕМ ЛИЦЕНЗИЮ ПЕРЕД ЗАПУСКОМ
            if (licenseRepository.prefs.hasValidLicense()) {
                // Monitoring starts only when both an API key and a valid license are present;
                // otherwise it just logs.
                ServiceStarter.startService(this)
            } else {
                Log.w("MainActivity", "Cannot start service - no valid license")
            }
        } else {
            Log.w("MainActivity", "Cannot start service - no valid license")
        }

        // Handles alert extras carried by the launching intent; later intents arrive through
        // onNewIntent.
        handleAlertIntent(intent)
        // The first load runs immediately. The loop then waits 180000 ms (3 minutes) between
        // attempts and skips a round while a load is still in flight. lifecycleScope cancels the
        // loop on destroy, so it also keeps polling while the screen is only paused.
        loadArchive()
        archiveJob?.cancel()
        archiveJob = lifecycleScope.launch {
            while (true) {
                delay(180000)
                if (!archiveLoading) {
                    loadArchive()
                }
            }
        }

        // ✅ ПРИМЕНЯЕМ ОТЛОЖЕННОЕ СОБЫТИЕ ПРИ ПЕРВОМ ЗАПУСКЕ
        applyPendingGlucoseImpact()

        updateLicenseWarning()
        // Запускаем виджет
        Log.d("GlucoseWidgetService", "start()")
        // The widget service lives exactly as long as this activity instance: it is started here
        // and stopped in onDestroy.
        startService(Intent(this, GlucoseWidgetService::class.java))
        updateErrorModeCard()
        updateOldDataCard()

    }

    /**
     * Undoes what onCreate set up: it cancels the polling job, stops the widget service and
     * unregisters the UI receiver.
     */
    override fun onDestroy() {
        super.onDestroy()

        archiveJob?.cancel()

        // Останавливаем виджет
        Log.d("GlucoseWidgetService", "stop()")
        stopService(Intent(this, GlucoseWidgetService::class.java))
        // Отключаем BroadcastReceiver (он зарегистрирован только после проверок ключа и лицензии)
        if (receiverRegistered) {
            unregisterReceiver(updateReceiver)
        }



    }

    // ============= ОБРАБОТКА INTENT ОТ УВЕДОМЛЕНИЙ =============
    fun handleAlertIntent(intent: Intent?) {
        // Branch order matters: the snooze variant of each alert type is tested before the plain
        // dialog. For example, ALERT_TYPE "HIGH_GLUCOSE" with OPEN_SNOOZE true calls
        // showSnoozeDialog(value, false). An unknown or missing type shows nothing. The old-data
        // flag is checked independently and only shows a toast.
        intent?.let {
            val alertType = it.getStringExtra("ALERT_TYPE")
            val glucoseValue = it.getFloatExtra("GLUCOSE_VALUE", 0f)
            val openSnooze = it.getBooleanExtra("OPEN_SNOOZE", false)

            when {
                alertType == "LOW_GLUCOSE" && openSnooze -> {
                    showSnoozeDialog(glucoseValue, true)
                }
                alertType == "LOW_GLUCOSE" -> {
                    showLowGlucoseDialog(glucoseValue)
                }
                alertType == "HIGH_GLUCOSE" && openSnooze -> {
                    showSnoozeDialog(glucoseValue, false)
                }
                alertType == "HIGH_GLUCOSE" -> {
                    showHighGlucoseDialog(glucoseValue)
                }
            }

            // Подтверждение уведомления о старых данных
            if (it.getBooleanExtra("OLD_DATA_ACKNOWLEDGE", false)) {
                android.widget.Toast.makeText(this, "Уведомление закрыто", android.widget.Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The activity's stored intent is not replaced here, so only this call sees the new alert
     * extras.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleAlertIntent(intent)
    }

    /**
     * Repeats the expired-license check from onCreate on every return to the foreground, and
     * returns before any card refresh while it fails.
     */
    override fun onResume() {
        super.onResume()

        if (!licenseRepository.prefs.hasValidLicense()) {
            val licenseData = licenseRepository.prefs.getLicenseData()
            if (licenseData != null && licenseData.isExpired) {
                showLicenseExpiredDialog(licenseData)
                return
            }
        }

        // The refresh runs in a coroutine, and updateLicenseWarning runs only after refreshLicense
        // returns, so the warning reflects the refreshed data.
        if (licenseRepository.isCheckDue()) {
            lifecycleScope.launch {
                licenseRepository.refreshLicense()
                updateLicenseWarning()
            }
        }

        // Разрешение на точные будильники (Android 12+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !ExactAlarmHelper.canScheduleExactAlarms(this)) {
            val sharedPreferences = getSharedPreferences("diamicropen_prefs", MODE_PRIVATE)
            getSharedPreferences("glucose_history", MODE_PRIVATE)
            getSharedPreferences("injection_history", MODE_PRIVATE)
            Gson()
            DecimalFormat("#.#", DecimalFormatSymbols(Locale.US))
            if (!sharedPreferences.getBoolean("exact_alarm_prompt_shown", false)) {
                sharedPreferences.edit().putBoolean("exact_alarm_prompt_shown", true).apply()
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Точные будильники")
                builder.setMessage("Для своевременных проверок глюкозы и тревог приложению нужен доступ «Будильники и напоминания».\n\nРазрешите доступ на следующем экране — это займёт пару секунд. Без него тревоги могут приходить с небольшой задержкой.")
                builder.setPositiveButton("Разрешить", DialogInterface.OnClickListener { _, _ ->
                    startActivity(
                        Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:$packageName"))
                    )
                })
                builder.setNegativeButton("Позже", null)
                builder.show()
            }
        }

        // Refreshes every card here because preferences, snoozes, events and license data may have
        // changed in other screens or in the service.
        updateErrorModeCard()
        updateOldDataCard()
        updateSnoozeIndicator()
        updateUnreadBadge()
        updateGlucoseColumn()
        updateInsulinSection()
        updateLicenseWarning()

        // Skipped while a load is in flight, so resuming during a poll does not start a second
        // request.
        if (!archiveLoading) {
            loadArchive()
        }

        // Stays 0 until the first glucose reading arrives, and the label is left untouched until
        // then.
        if (lastUpdateTime > 0) {
            binding.tvLastUpdateTime.text = DateTimeUtils.format(lastUpdateTime, "HH:mm:ss")
        }

        // Refreshes the impact data so the GDIA card drawn by updateInsulinSection above uses
        // current readings on the next update.
        if (glucoseImpactManager.isEnabled()) {
            glucoseImpactManager.refresh()
        }

        applyPendingGlucoseImpact()
    }

    // ============= ЗАГРУЗКА АРХИВА =============
    fun loadArchive() {
        // The guards run in order: license, API key, then in-flight check. The flag is set before
        // launch, so a second call made before the coroutine starts is still rejected. The finally
        // block clears the flag whether the loader returns or throws; the loader itself falls
        // back to stored injections or the error text.
        if (!licenseRepository.prefs.hasValidLicense()) {
            showArchiveError("Требуется действующая лицензия")
            return
        }

        if (!prefs.hasApiKey()) {
            showArchiveError("API ключ не настроен")
            return
        }

        if (archiveLoading) {
            Log.d("MainActivity", "Archive already loading, skipping duplicate request")
            return
        }

        archiveLoading = true

        lifecycleScope.launch {
            try {
                ArchiveLoader(this@MainActivity).load()
            } finally {
                archiveLoading = false
            }
        }
    }

    // ============= ПРИМЕНЕНИЕ ОТЛОЖЕННОЙ ИНЪЕКЦИИ =============
    fun applyPendingInjection(glucoseData: GlucoseData) {
        // A pending entry is dropped if it is older than the insulin action time. For example,
        // with a 4-hour duration, maxMinutes is 240, so an injection from 250 minutes ago is
        // cleared without a record. Duplicates are matched on exact time and dose. All three
        // branches clear the pending entry, so each one is processed at most once.
        prefs.getPendingGlucoseDose()?.let { pending ->
            val (dose, injectionTime, insulinType) = pending

            Log.d("MainActivity", "GDIA: Processing pending injection ${dose}U at $injectionTime")

            // Проверяем что событие не старше времени действия инсулина
            val minutesSinceInjection = (System.currentTimeMillis() - injectionTime) / 60000L
            val maxMinutes = activeInsulinManager.getDurationHours() * 60

            if (minutesSinceInjection < maxMinutes) {
                // ✅ Проверяем нет ли уже такой записи (по времени и дозе)
                val existingRecords = glucoseImpactManager.getAllRecords()
                val alreadyExists = existingRecords.any { record ->
                    record.injectionTime == injectionTime && record.dose == dose
                }

                if (!alreadyExists) {
                    // Создаем запись для статистики
                    val record = BolusRecord(
                        dose = dose,
                        timestamp = injectionTime,
                        insulinType = insulinType,
                        glucoseAtInjection = glucoseData.sgv
                    )

                    // The bolus keeps the sgv reading at injection, while the record's start
                    // glucose is the mmol form of the same reading passed alongside it.
                    glucoseImpactManager.createRecord(record, glucoseData.mmol.toFloat())

                    // Очищаем pending
                    prefs.clearPendingGlucoseDose()

                    // Показываем уведомление
                    android.widget.Toast.makeText(
                        this,
                        "Контроль эффективности инсулина начат",
                        android.widget.Toast.LENGTH_SHORT
                    ).show()

                    // Обновляем UI
                    updateInsulinSection()

                    Log.d("MainActivity", "GDIA: Impact record created from pending injection")
                } else {
                    // Запись уже существует, просто очищаем pending
                    Log.d("MainActivity", "GDIA: Record already exists for this injection")
                    prefs.clearPendingGlucoseDose()
                }
            } else {
                // Событие слишком старое
                Log.d("MainActivity", "GDIA: Pending injection too old, clearing")
                prefs.clearPendingGlucoseDose()
            }
        }
    }

    // ============= СОСТОЯНИЕ СПИСКА АРХИВА =============
    fun showArchiveError(error: String) {
        // The list is made INVISIBLE rather than GONE, so the strip keeps its space while the
        // error text is shown.
        Log.w("MainActivity", "Archive error: $error")
        binding.tvArchiveStatus.text = error
        binding.tvArchiveStatus.visibility = View.VISIBLE
        binding.progressArchive.visibility = View.GONE
        binding.rvInjectionHistory.visibility = View.INVISIBLE
    }

    /**
     * Also hides the progress bar and status text, so the cached list and the archive list look
     * the same.
     */
    fun showArchiveList() {
        binding.progressArchive.visibility = View.GONE
        binding.tvArchiveStatus.visibility = View.GONE
        binding.rvInjectionHistory.visibility = View.VISIBLE
    }

    // ============= ДИАЛОГИ ТРЕВОГ =============
    fun showHighGlucoseDialog(glucoseValue: Float) {
        // Проверяем, не отложены ли уже тревоги
        val currentTime = System.currentTimeMillis()
        // An active high snooze suppresses the dialog entirely, so repeated alert intents during a
        // snooze show nothing.
        val highSnoozeUntil = prefs.getHighSnoozeUntil()

        if (currentTime < highSnoozeUntil) {
            Log.d("MainActivity", "High glucose dialog skipped: already snoozed until ${Date(highSnoozeUntil)}")
            return
        }

        // Only 15, 30 and 60 get special labels; any other value, for example 45, becomes "45
        // мин".
        val snoozeMinutes = prefs.getSnoozeDurationMinutes()
        val snoozeText = when (snoozeMinutes) {
            15 -> "15 мин"
            30 -> "30 мин"
            60 -> "1 час"
            else -> "$snoozeMinutes мин"
        }

        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle("🚨 Высокая глюкоза!")
        dialogBuilder.setMessage(
            "Уровень глюкозы: ${"%.1f".format(glucoseValue)} ммоль/л\n\nРекомендации:\n• Проверьте уровень инсулина\n• Проверьте активный инсулин: ${activeInsulinManager.calculateActiveInsulin().formattedTotal} ед"
        )

        // Кнопка "Отложить"
        // Snoozes the high alert for the configured minutes from the click and resets its episode.
        dialogBuilder.setPositiveButton("Отложить на $snoozeText", MainDialogClickListener(this, 5))

        // Кнопка "OK" - закрывает диалог без отложения
        dialogBuilder.setNegativeButton("OK", null)
        // Not cancelable, so the user must choose either snooze or OK.
        dialogBuilder.setCancelable(false)

        dialogBuilder.show()
    }


    /**
     * Serves both alert types. isLow picks which snooze timestamp is checked and which one is
     * written.
     */
    fun showSnoozeDialog(glucoseValue: Float, isLow: Boolean) {
        // Проверяем, не отложена ли уже тревога
        val currentTime = System.currentTimeMillis()
        val alreadySnoozed = if (isLow) {
            currentTime < prefs.getLowSnoozeUntil()
        } else {
            currentTime < prefs.getHighSnoozeUntil()
        }

        if (alreadySnoozed) {
            val snoozeUntil = if (isLow) prefs.getLowSnoozeUntil() else prefs.getHighSnoozeUntil()
            Log.d("MainActivity", "Snooze dialog skipped: ${if (isLow) "low" else "high"} alert already snoozed until ${Date(snoozeUntil)}")
            return
        }

        val snoozeMinutes = prefs.getSnoozeDurationMinutes()
        val snoozeText = when (snoozeMinutes) {
            15 -> "15 мин"
            30 -> "30 мин"
            60 -> "1 час"
            else -> "$snoozeMinutes мин"
        }

        val title = if (isLow) "🚨 Низкая глюкоза!" else "🚨 Высокая глюкоза!"
        val message = "Уровень глюкозы: ${"%.1f".format(glucoseValue)} ммоль/л\n\nОтложить тревогу?"

        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle(title)
        dialogBuilder.setMessage(message)

        // Кнопка "Отложить"
        // Snoozes the chosen alert and removes its notification (200 low, 201 high).
        dialogBuilder.setPositiveButton("Отложить на $snoozeText", SnoozeDialogListener(isLow, this))

        // Кнопка "OK" - закрывает диалог без отложения
        dialogBuilder.setNegativeButton("OK", null)
        dialogBuilder.setCancelable(false)

        dialogBuilder.show()
    }

    // ============= ДИАЛОГ ИСТЕКШЕЙ ЛИЦЕНЗИИ =============
    fun showLicenseExpiredDialog(licenseData: LicenseData) {
        // Both buttons finish this activity, so continuing requires renewal or leaves the app, and
        // the dialog cannot be dismissed by tapping outside it.
        val builder = AlertDialog.Builder(this)
        builder.setTitle("⚠️ Лицензия истекла!")
        builder.setMessage(
            "Ваша лицензия истекла ${licenseData.formattedExpiryDate}.\n\nДля продолжения работы необходимо продлить лицензию.\n\nБез действующей лицензии приложение не может работать."
        )
        builder.setCancelable(false)
        builder.setPositiveButton("Продлить лицензию", DialogInterface.OnClickListener { _, _ ->
            startActivity(Intent(this, LicenseActivity::class.java))
            finish()
        })
        builder.setNegativeButton("Выйти", DialogInterface.OnClickListener { _, _ ->
            finish()
        })
        builder.show()
    }

    /**
     * Mirrors showHighGlucoseDialog but reads and writes the low snooze timestamp and gives
     * low-glucose advice.
     */
    fun showLowGlucoseDialog(glucoseValue: Float) {
        // Проверяем, не отложена ли уже тревога
        val currentTime = System.currentTimeMillis()
        val lowSnoozeUntil = prefs.getLowSnoozeUntil()

        if (currentTime < lowSnoozeUntil) {
            Log.d("MainActivity", "Low glucose dialog skipped: already snoozed until ${Date(lowSnoozeUntil)}")
            return
        }

        val snoozeMinutes = prefs.getSnoozeDurationMinutes()
        val snoozeText = when (snoozeMinutes) {
            15 -> "15 мин"
            30 -> "30 мин"
            60 -> "1 час"
            else -> "$snoozeMinutes мин"
        }

        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle("🚨 Низкая глюкоза!")
        dialogBuilder.setMessage(
            "Уровень глюкозы: ${"%.1f".format(glucoseValue)} ммоль/л\n\nСрочно примите меры:\n• Съешьте 15-20г быстрых углеводов"
        )

        // Кнопка "Отложить"
        dialogBuilder.setPositiveButton("Отложить на $snoozeText", MainDialogClickListener(this, 0))

        // Кнопка "OK" - закрывает диалог без отложения
        dialogBuilder.setNegativeButton("OK", null)
        dialogBuilder.setCancelable(false)

        dialogBuilder.show()
    }

    // ============= КАРТОЧКА АКТИВНОГО ИНСУЛИНА =============
    fun updateActiveInsulinCard() {
        // Without a last bolus time, the label shows "--:--" instead of a clock time.
        val activeInsulin = activeInsulinManager.calculateActiveInsulin()
        val durationHours = activeInsulinManager.getDurationHours()

        binding.tvActiveInsulin.text = activeInsulin.formattedTotal

        // Обновляем время последней инъекции
        activeInsulin.lastBolusTime?.let {
            binding.tvActiveInsulinTime.text = DateTimeUtils.format(it.toLong(), "HH:mm")
        } ?: run {
            binding.tvActiveInsulinTime.text = "--:--"
        }

        // Находим самую свежую дозу (максимальное время)
        val latestBolus = activeInsulin.boluses.maxByOrNull { it.timestamp }

        // Elapsed time is floored to whole minutes before the curves are evaluated. Example:
        // 4-hour duration, dose 90.5 minutes ago → getRemainingFraction(90f, 240f) and
        // getInsulinActivity(90f, 240f), each treated as a fraction, multiplied by 100 and
        // truncated.
        if (latestBolus != null) {
            // Время с момента последней дозы в целых минутах
            val minutesSinceLastDose = ((System.currentTimeMillis() - latestBolus.timestamp) / 60000L).toFloat()
            val durationMinutes = (durationHours * 60).toFloat()

            // Считаем оставшийся активный инсулин в %
            val remainingPercent = (activeInsulinManager.getRemainingFraction(minutesSinceLastDose, durationMinutes) * 100).toInt()

            // Считаем активность (эффект действия) в %
            val activityPercent = (activeInsulinManager.getInsulinActivity(minutesSinceLastDose, durationMinutes) * 100).toInt()

            // Полоска показывает оставшийся инсулин
            binding.progressActiveInsulin.progress = remainingPercent

            // Цвет зависит от активности действия инсулина
            val color = when {
                // The thresholds are strict, so exactly 80 falls into the orange band. Example: 85
                // → purple, 60 → orange, 30 → green, 20 → gray.
                activityPercent > 80 -> ContextCompat.getColor(this, android.R.color.holo_purple)      // Мощный эффект
                activityPercent > 50 -> ContextCompat.getColor(this, android.R.color.holo_orange_light) // Средний эффект
                activityPercent > 20 -> ContextCompat.getColor(this, android.R.color.holo_green_light)  // Слабый эффект
                else -> ContextCompat.getColor(this, android.R.color.darker_gray)                      // Почти нет эффекта
            }
            binding.progressActiveInsulin.progressTintList = ColorStateList.valueOf(color)
        } else {
            // Нет активных инъекций - полоска пустая
            binding.progressActiveInsulin.progress = 0
        }
    }

    // ============= ОБНОВЛЕНИЕ УМНОЙ СЕКЦИИ ИНСУЛИНА =============
    fun updateInsulinSection() {
        val isActiveInsulinEnabled = activeInsulinManager.isEnabled()
        // The enable card needs both the monitor flag and glucose enabled. When the effectiveness
        // feature is already active, that card hides and the GDIA container shows instead, but
        // only while active insulin is enabled.
        val isGlucoseImpactEnabled = glucoseImpactManager.insulinModel.isEnabled() && prefs.isGlucoseMonitoringEnabled()
        val isImpactActive = glucoseImpactManager.isEnabled()

        if (isActiveInsulinEnabled) {
            // Включен - показываем карточку активного инсулина
            binding.cardActiveInsulin.visibility = View.VISIBLE
            binding.cardActiveInsulinInfo.visibility = View.GONE
            updateActiveInsulinCard()
            // Секцию эффективности показываем ТОЛЬКО если функция активна
            if (isImpactActive) {
                binding.gdiaContainer.visibility = View.VISIBLE
                // The impact data is refreshed before updateGdiaCard reads its records.
                glucoseImpactManager.refresh()
                updateGdiaCard()
            } else {
                binding.gdiaContainer.visibility = View.GONE
            }
        } else {
            // Не включен - показываем кнопку включения
            binding.cardActiveInsulin.visibility = View.GONE
            binding.cardActiveInsulinInfo.visibility = View.VISIBLE
        }

        // Карточку включения эффективности показываем ТОЛЬКО если:
        // 1. Глюкоза включена
        // 2. И функция не активирована (кнопка не нажата)
        val showGlucoseImpactCard = isGlucoseImpactEnabled && !isImpactActive

        binding.cardGlucoseImpactInfo.visibility = if (showGlucoseImpactCard) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    // ============= КАРТОЧКА ОШИБКИ СВЯЗИ =============
    fun updateErrorModeCard() {
        // The no-internet flag takes priority over the server-unavailable flag. An acknowledgement
        // is remembered only while the server stays unavailable.
        val isSilentMode = prefs.isErrorModeEnabled()
        val noInternetMode = prefs.sharedPreferences.getBoolean("no_internet_mode", false)
        val sharedPrefs = prefs.sharedPreferences
        val isAcknowledged = sharedPrefs.getBoolean("error_mode_acknowledged", false)
        sharedPrefs.getLong("error_mode_acknowledge_time", 0L)

        // ✅ ПРОВЕРКА: есть ли активные проблемы
        val currentErrorMode = prefs.isErrorModeEnabled()
        val shouldShowWaiting: Boolean

        // Once the server is back, the acknowledgement and its time are removed, so the next
        // outage asks for acknowledgement again.
        if (isAcknowledged && !currentErrorMode) {
            // Ошибка исчезла - сбрасываем обработку
            sharedPrefs.edit().putBoolean("error_mode_acknowledged", false).remove("error_mode_acknowledge_time").apply()
            shouldShowWaiting = false
        } else {
            shouldShowWaiting = isAcknowledged && currentErrorMode
        }

        // ✅ ПРИОРИТЕТ 1: НЕТ ИНТЕРНЕТА
        if (noInternetMode) {
            // The no-internet variant ignores acknowledgement, hides the button and returns before
            // the server-unavailable text is applied.
            errorModeContainer.visibility = View.VISIBLE

            errorModeTitle.text = "📡 Нет подключения к интернету"

            errorModeSubtitle.text = "Проверьте у себя:\n\n• 📶 Включен ли Wi-Fi или мобильный интернет\n• 📱 Есть ли связь у вашего оператора\n• 🔌 Не включен ли режим полета\n\nℹ️ Это проблема с вашим подключением, \nа не с сервером. Данные будут получены \nавтоматически при восстановлении связи."

            errorModeTime.text = "Ожидание подключения..."
            errorModeTime.setTextColor(Color.parseColor("#FF9800"))

            val orangeColor = Color.parseColor("#FF9800")
            errorModeIcon.setColorFilter(orangeColor, PorterDuff.Mode.SRC_IN)
            errorModeTitle.setTextColor(orangeColor)
            acknowledgeErrorModeButton.visibility = View.GONE
            return
        }


        // ✅ ПРИОРИТЕТ 2: НЕТ СВЯЗИ С СЕРВЕРОМ
        if (!isSilentMode) {
            // With the server reachable and internet present, the card hides.
            errorModeContainer.visibility = View.GONE
            return
        }

        // If the entry time is missing it reads as 0, so the elapsed minutes count from the epoch
        // and the title takes the more-than-2-hours branch.
        val errorModeStartTime = prefs.sharedPreferences.getLong("error_mode_entered_time", 0L)

        val minutesSinceError = (System.currentTimeMillis() - errorModeStartTime) / 60000
        val errorCount = prefs.sharedPreferences.getInt("consecutive_error_count", 0)

        errorModeContainer.visibility = View.VISIBLE

        // ✅ УПРАВЛЕНИЕ ВРЕМЕНЕМ
        if (shouldShowWaiting) {
            // Пользователь вошел в режим обработки - показываем "Push отключены"
            acknowledgeErrorModeButton.visibility = View.GONE
            errorModeTime.text = "🔕 Push-уведомления отключены. Ожидание восстановления связи..."
            errorModeTime.setTextColor(Color.parseColor("#8E8E93"))
        } else {
            // An unacknowledged outage shows elapsed minutes and the consecutive error count next
            // to the acknowledge button.
            acknowledgeErrorModeButton.visibility = View.VISIBLE
            errorModeTime.text = "Режим ожидания: ${minutesSinceError} минут | Попыток: $errorCount"
        }

        // ✅ УПРАВЛЕНИЕ ЗАГОЛОВКОМ
        errorModeTitle.text = when {
            // Example: 130 minutes → the over-2-hours title, 75 minutes → "Сервер недоступен 75
            // минут"; exactly 60 keeps the generic title.
            minutesSinceError > 120 -> "Сервер недоступен более 2 часов!"
            minutesSinceError > 60 -> "Сервер недоступен ${minutesSinceError} минут"
            else -> "Нет связи с сервером"
        }

        errorModeSubtitle.text = "🔧 Проверьте у себя:\n\n• 📶 Интернет-соединение (WiFi/мобильный)\n• 🌐 Попробуйте открыть сайт status-site.example\n• 🔑 Проверьте API ключ в настройках\n\nℹ️ Как проверить проблемы с сервером:\n\n1. Откройте сайт https://status-site.example в браузере\n   Если не открывается → проблемы с сервером\n\n2. Зайдите в Telegram группу @status_channel\n   Там публикуются статусы работы сервера\n\n⚠️ Если данных нет более 2 часов:\n   Напишите в чат Telegram - возможно автор \n   не видит ошибки сервера!\n\n✅ Технические работы бывают.\nПриложение автоматически возобновит работу \nкогда связь восстановится."

        val blueColor = Color.parseColor("#2196F3")
        errorModeIcon.setColorFilter(blueColor, PorterDuff.Mode.SRC_IN)
        errorModeTitle.setTextColor(blueColor)

        // The button is tinted only while it is visible.
        if (!shouldShowWaiting) {
            acknowledgeErrorModeButton.backgroundTintList = ColorStateList.valueOf(blueColor)
        }
    }


    // ============= ОБНОВЛЕНИЕ GDIA CARD =============
    fun updateGdiaCard() {
        // Reads the records first but stops as soon as the feature is inactive, leaving the
        // container GONE.
        val records = glucoseImpactManager.getAllRecords()

        // Показываем ТОЛЬКО когда функция активна
        binding.gdiaContainer.visibility = if (glucoseImpactManager.isEnabled()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        if (!glucoseImpactManager.isEnabled()) {
            return
        }

        // With no records, only the header and arrow are shown; the content and mini chart stay
        // hidden.
        if (records.isEmpty()) {
            // Нет записей - показываем заголовок без данных
            binding.gdiaContent.visibility = View.GONE
            binding.gdiaMiniChart.visibility = View.GONE
            binding.tvGdiaHeaderTitle.text = "КОНТРОЛЬ ЭФФЕКТИВНОСТИ"
            binding.tvGdiaHeaderTitle.setTextColor(Color.parseColor("#34C759"))
            binding.ivGdiaArrow.visibility = View.VISIBLE
            binding.ivGdiaArrow.setColorFilter(Color.parseColor("#34C759"), PorterDuff.Mode.SRC_IN)
        } else {
            // Есть записи - показываем данные
            binding.gdiaContent.visibility = View.VISIBLE
            binding.gdiaMiniChart.visibility = View.VISIBLE
            binding.tvGdiaHeaderTitle.text = "КОНТРОЛЬ ЭФФЕКТИВНОСТИ"

            // Shows only the newest record, by injection time.
            val lastRecord = records.maxByOrNull { it.injectionTime }
            lastRecord?.let { record ->
                binding.tvGdiaTime.text = DateTimeUtils.format(record.injectionTime, "HH:mm")
                // Example: 135 minutes → "2 ч назад" by integer division; anything under a minute
                // shows "Только что".
                val minutesAgo = (System.currentTimeMillis() - record.injectionTime) / 60000
                binding.tvGdiaTimeAgo.text = when {
                    minutesAgo < 1 -> "Только что"
                    minutesAgo < 60 -> "$minutesAgo мин назад"
                    else -> "${minutesAgo / 60} ч назад"
                }
                binding.tvGdiaDose.text = DoseFormatter.formatDose(record.dose)
                binding.tvGdiaStartGlucose.text = "%.1f".format(record.startGlucose)
                // Текущая глюкоза - последнее измерение или стартовое значение
                val currentGlucose = record.glucoseReadings.lastOrNull()?.glucose ?: record.startGlucose
                binding.tvGdiaCurrentGlucose.text = "%.1f".format(currentGlucose)
                binding.tvGdiaCurrentGlucose.setTextColor(getGlucoseColor(currentGlucose.toDouble()))
                // The arrow bands are -0.5, -0.1, 0.1 and 0.5. For example, -0.3 → "↓ 0.3" and
                // 0.05 → "→ 0.0". The color uses the raw sign, so 0.05 is still colored as a rise.
                val glucoseChange = currentGlucose - record.startGlucose
                val trendText = when {
                    glucoseChange < -0.5 -> "↓↓ ${"%.1f".format(Math.abs(glucoseChange))}"
                    glucoseChange < -0.1 -> "↓ ${"%.1f".format(Math.abs(glucoseChange))}"
                    glucoseChange > 0.5 -> "↑↑ ${"%.1f".format(glucoseChange)}"
                    glucoseChange > 0.1 -> "↑ ${"%.1f".format(glucoseChange)}"
                    else -> "→ 0.0"
                }
                binding.tvGdiaTrend.text = trendText
                val trendColor = when {
                    glucoseChange < 0 -> ContextCompat.getColor(this, android.R.color.holo_green_light)
                    glucoseChange > 0 -> ContextCompat.getColor(this, android.R.color.holo_red_light)
                    else -> ContextCompat.getColor(this, android.R.color.holo_orange_light)
                }
                binding.tvGdiaTrend.setTextColor(trendColor)

                // ✅ МИНИ-ГРАФИК: показываем сколько есть (минимум 2 точки)
                binding.gdiaMiniChart.removeAllViews()

                val allReadings = record.glucoseReadings
                // A chart needs at least two readings to draw.
                if (allReadings.size < 2) {
                    binding.gdiaMiniChart.visibility = View.GONE
                } else {
                    binding.gdiaMiniChart.visibility = View.VISIBLE
                    val readings = allReadings
                    val maxValue = readings.maxOf { it.glucose }
                    val minValue = readings.minOf { it.glucose }
                    // The range is floored at 0.5, so an almost flat series is drawn near the
                    // bottom instead of being stretched over the full height.
                    val range = (maxValue - minValue).coerceAtLeast(0.5f)

                    // Before layout the container reports width 0, so 300 px is used instead.
                    val width = binding.gdiaMiniChart.width.let { if (it > 0) it else 300 }
                    val height = 32

                    // x spreads the readings evenly: 5 readings at width 300 → 0, 75, 150, 225,
                    // 300. y is inverted, so the minimum sits at 32 px and the maximum at 0.
                    readings.forEachIndexed { index, reading ->
                        val x = if (readings.size > 1) {
                            index.toFloat() / (readings.size - 1) * width
                        } else {
                            0f
                        }
                        val normalizedY = if (range > 0) {
                            ((reading.glucose - minValue) / range).toFloat()
                        } else {
                            0.5f
                        }
                        val y = (1 - normalizedY) * height

                        val point = View(this).apply {
                            // Each point is a 6 px dot centered on its coordinate by offsetting 3
                            // px, with margins clamped at 0 so edge dots stay inside the
                            // container.
                            layoutParams = FrameLayout.LayoutParams(6, 6).apply {
                                leftMargin = (x - 3).toInt().coerceAtLeast(0)
                                topMargin = (y - 3).toInt().coerceAtLeast(0)
                            }
                            background = GradientDrawable().apply {
                                shape = GradientDrawable.OVAL
                                // The bands are below 3.9, below 4.4, up to 8.0, up to 10.0, and
                                // above; the same color is used for both extremes and for the two
                                // middle-adjacent bands.
                                setColor(when {
                                    reading.glucose < 3.9 -> Color.parseColor("#F44336")
                                    reading.glucose < 4.4 -> Color.parseColor("#FF9800")
                                    reading.glucose <= 8.0 -> Color.parseColor("#4CAF50")
                                    reading.glucose <= 10.0 -> Color.parseColor("#FF9800")
                                    else -> Color.parseColor("#F44336")
                                })
                            }
                        }
                        binding.gdiaMiniChart.addView(point)
                    }
                }
            }
        }
    }


    fun updateGlucoseColumn() {
        // Hides the divider together with the column, so no stray separator remains.
        val showGlucose = prefs.isGlucoseMonitoringEnabled()

        if (showGlucose) {
            binding.glucoseColumn.visibility = View.VISIBLE
            binding.glucoseDivider.visibility = View.VISIBLE
        } else {
            binding.glucoseColumn.visibility = View.GONE
            binding.glucoseDivider.visibility = View.GONE
        }
    }


    // ============= ОБНОВЛЕНИЕ OLD DATA CARD =============
    fun updateOldDataCard() {
        // Connection problems take precedence: updateErrorModeCard covers them, so this card
        // hides. It also hides when the data is not flagged as old.
        val dataIsOld = prefs.sharedPreferences.getBoolean("data_is_old", false)
        val noInternet = prefs.sharedPreferences.getBoolean("no_internet_mode", false)
        val serverDown = prefs.isErrorModeEnabled()

        // При проблемах со связью показывается карточка ошибки, а не старых данных
        if (noInternet || serverDown) {
            oldDataContainer.visibility = View.GONE
            return
        }

        if (!dataIsOld) {
            oldDataContainer.visibility = View.GONE
            return
        }

        val lastTimestamp = prefs.sharedPreferences.getLong("last_glucose_timestamp", 0)
        val oldDataStartTime = prefs.sharedPreferences.getLong("old_data_start_time", 0)
        val currentTime = System.currentTimeMillis()
        val isAcknowledged = prefs.isOldDataAcknowledged()

        // Age comes from the last glucose timestamp, or from the old-data start time when there is
        // none. Example: last reading 90 minutes ago → title "Нет данных глюкозы 90 минут". If
        // both values are 0, the age counts from the epoch.
        val minutesOld = if (lastTimestamp > 0) {
            ((currentTime - lastTimestamp) / 60000).toInt()
        } else {
            ((currentTime - oldDataStartTime) / 60000).toInt()
        }

        val hasProblem = minutesOld > 120

        val hasOldTimestamp = lastTimestamp > 0

        // A known last timestamp gives the stale-data variant; without one, the card shows the
        // waiting-for-first-data variant.
        if (hasOldTimestamp) {
            // Есть старый timestamp - показываем "Старые данные"
            oldDataContainer.visibility = View.VISIBLE

            // After acknowledgement the button hides and the time line is fixed to the muted text;
            // the branches below skip rewriting that line.
            if (isAcknowledged) {
                acknowledgeOldDataButton.visibility = View.GONE
                oldDataTime.text = "🔕 Push-уведомления отключены. Данные всё ещё не поступают."
                oldDataTime.setTextColor(Color.parseColor("#8E8E93"))
            } else {
                acknowledgeOldDataButton.visibility = View.VISIBLE
            }

            val title = when {
                hasProblem -> "Нет данных глюкозы более 2 часов!"
                minutesOld > 60 -> "Нет данных глюкозы ${minutesOld} минут"
                else -> "Нет новых данных глюкозы"
            }

            val subtitle = if (hasProblem) {
                "Возможные причины у ребёнка:\n\n• 📱 Телефон разрядился\n• 📶 Закончился интернет/нет связи\n• 🔋 Датчик глюкозы разрядился\n• ⏰ Датчик глюкозы просрочен (срок истёк)\n• 📡 Bluetooth отключен на телефоне\n• 🔄 Приложение передачи данных закрылось"
            } else {
                "Проверьте у ребёнка:\n\n• Заряд телефона\n• Интернет-соединение (WiFi/мобильный)\n• Работу датчика глюкозы"
            }

            // Over 120 minutes the stronger color applies to the icon, the title and, when
            // visible, the button.
            val color = if (hasProblem) "#F44336" else "#FF9800"

            oldDataIcon.setImageResource(R.drawable.ic_warning)
            oldDataIcon.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN)
            oldDataTitle.setTextColor(Color.parseColor(color))

            if (!isAcknowledged) {
                acknowledgeOldDataButton.backgroundTintList = ColorStateList.valueOf(Color.parseColor(color))
            }

            oldDataTitle.text = title
            oldDataSubtitle.text = subtitle
            if (!isAcknowledged) {
                val lastTime = DateTimeUtils.format(lastTimestamp, "HH:mm")
                oldDataTime.text = "Последние данные: $lastTime ($minutesOld мин назад)"
            }

        } else {
            // Старого timestamp нет - показываем информационное сообщение
            oldDataContainer.visibility = View.VISIBLE

            val title = "⚠️ Нет данных с сервера"
            val subtitle = "Сервер работает, но данные глюкозы не получены. Проверьте настройки глюкозы."
            val timeText = "Ожидание первых данных..."
            val color = "#2196F3"  // Синий цвет для неопределённости

            oldDataIcon.setImageResource(android.R.drawable.ic_dialog_info)
            oldDataIcon.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN)
            oldDataTitle.setTextColor(Color.parseColor(color))

            if (!isAcknowledged) {
                acknowledgeOldDataButton.backgroundTintList = ColorStateList.valueOf(Color.parseColor(color))
            }

            oldDataTitle.text = title
            oldDataSubtitle.text = subtitle
            if (!isAcknowledged) oldDataTime.text = timeText
        }

        // Подтверждение: флаг и время подтверждения, снятие уведомления 300
        acknowledgeOldDataButton.setOnClickListener(MainScreenClickListener(this, 11))
    }

    fun updateSnoozeIndicator() {
        // Looked up by ID as nullable views, so a layout without the indicator is just skipped.
        val snoozeIndicator = findViewById<LinearLayout>(R.id.snoozeIndicator)
        val tvSnoozeTime = findViewById<TextView>(R.id.tvSnoozeTime)

        val lowSnoozeUntil = prefs.getLowSnoozeUntil()
        val highSnoozeUntil = prefs.getHighSnoozeUntil()
        val currentTime = System.currentTimeMillis()

        val isLowSnoozed = lowSnoozeUntil > currentTime
        val isHighSnoozed = highSnoozeUntil > currentTime

        if (!isLowSnoozed && !isHighSnoozed) {
            snoozeIndicator?.visibility = View.GONE
            return
        }

        // When both alerts are snoozed, the earlier expiry is shown. Minutes are floored, so 90 s
        // remaining shows 1 and 30 s shows 0.
        val nearestSnooze = when {
            isLowSnoozed && isHighSnoozed -> minOf(lowSnoozeUntil, highSnoozeUntil)
            isLowSnoozed -> lowSnoozeUntil
            else -> highSnoozeUntil
        }

        val minutesRemaining = ((nearestSnooze - currentTime) / (60 * 1000)).toInt()

        val statusText = when {
            isLowSnoozed && isHighSnoozed -> "Все тревоги"
            isLowSnoozed -> "Низкая глюкоза"
            else -> "Высокая глюкоза"
        }

        tvSnoozeTime?.text = "$statusText отложена: $minutesRemaining мин"
        snoozeIndicator?.visibility = View.VISIBLE
    }

    // ============= СЧЕТЧИК НЕПРОЧИТАННЫХ СОБЫТИЙ =============
    fun updateUnreadBadge() {
        val events = prefs.getEvents()
        // Counts events whose read flag is false and caps the label at "99+" above 99.
        val unreadCount = events.count { !it.read }

        if (unreadCount > 0) {
            binding.tvUnreadBadge.visibility = View.VISIBLE
            binding.tvUnreadBadge.text = if (unreadCount > 99) "99+" else unreadCount.toString()
        } else {
            binding.tvUnreadBadge.visibility = View.GONE
        }
    }


    // ============= ПРЕДУПРЕЖДЕНИЕ О СРОКЕ ЛИЦЕНЗИИ =============
    fun updateLicenseWarning() {
        // Without license data the warning hides. daysUntilExpiry selects expired (below 0),
        // expiring (up to 14 days) or hidden.
        val licenseData = prefs.getLicenseData() ?: run {
            licenseWarningContainer.visibility = View.GONE
            return
        }

        val daysLeft = licenseData.daysUntilExpiry()

        when {
            // ✅ ЛИЦЕНЗИЯ ИСТЕКЛА
            daysLeft < 0 -> {
                licenseWarningContainer.visibility = View.VISIBLE
                licenseWarningTitle.text = "⚠️ Лицензия истекла!"
                licenseWarningSubtitle.text = "Срочно продлите для продолжения работы"
                licenseWarningTitle.setTextColor(Color.parseColor("#F44336"))
                renewLicenseButton.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#F44336"))
                renewLicenseButton.text = "Продлить сейчас"

                // ✅ ВИБРАЦИЯ ПРИ ИСТЕЧЕНИИ ЛИЦЕНЗИИ
                if (prefs.isVibrationEnabled()) {
                    val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
                    vibrator.vibrate(VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE))
                }

                // expiryWarningShown keeps this dialog to once per activity instance; a new
                // instance shows it again.
                if (!expiryWarningShown) {
                    expiryWarningShown = true
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle("⚠️ Лицензия истекла!")
                    builder.setMessage("Ваша лицензия истекла. Пожалуйста, продлите её для продолжения работы.")
                    builder.setPositiveButton("Продлить", DialogInterface.OnClickListener { _, _ ->
                        startActivity(Intent(this, LicenseActivity::class.java))
                    })
                    builder.setNegativeButton("Позже", null)
                    builder.show()
                }
            }

            // ✅ ЛИЦЕНЗИЯ СКОРО ИСТЕЧЕТ (≤14 дней)
            daysLeft <= 14 -> {
                licenseWarningContainer.visibility = View.VISIBLE

                // Example: 1 → "1 день", 3 → "3 дня", 0 or 7 → "0 дней", "7 дней"; inputs are at
                // most 14 here.
                val daysText = when {
                    daysLeft == 1 -> "1 день"
                    daysLeft in 2..4 -> "$daysLeft дня"
                    else -> "$daysLeft дней"
                }

                licenseWarningTitle.text = "Лицензия истекает через $daysText"
                licenseWarningSubtitle.text = "Продлите для продолжения работы"
                licenseWarningTitle.setTextColor(Color.parseColor("#FF9800"))
                renewLicenseButton.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FF9800"))
            }

            // ✅ ЛИЦЕНЗИЯ В НОРМЕ (>14 дней)
            else -> {
                licenseWarningContainer.visibility = View.GONE
            }
        }
    }

    // ============= ФЛАГ ДЛЯ ОТСЛЕЖИВАНИЯ ПОКАЗОВ =============
    var expiryWarningShown = false

    // ============= ПРИМЕНЕНИЕ ОТЛОЖЕННОГО СОБЫТИЯ =============
    fun applyPendingGlucoseImpact() {
        // The pending injection is applied only when effectiveness tracking is active and a
        // glucose value is already cached; otherwise it stays stored for the latestGlucose
        // observer, which applies it without checking isActive.
        if (glucoseImpactManager.isEnabled()) {
            prefs.getPendingGlucoseDose()?.let {
                val glucoseEvent = AppEvents.glucoseData.value
                glucoseEvent?.let { applyPendingInjection(it) }
            }
        }
    }

    // ============= ЦВЕТ ДЕЛЬТЫ =============
    fun getDeltaColor(delta: Double): Int {
        // The comparisons are strict, so exactly ±0.5 falls into the holo_green_dark default.
        return when {
            delta > 0.5 -> ContextCompat.getColor(this, android.R.color.holo_green_light)
            delta < -0.5 -> ContextCompat.getColor(this, android.R.color.holo_red_light)
            else -> ContextCompat.getColor(this, android.R.color.holo_green_dark)
        }
    }

    // ============= ЦВЕТ УРОВНЯ ГЛЮКОЗЫ =============
    fun getGlucoseColor(value: Double): Int {
        // Used for the GDIA current glucose. Example: 4.0 → holo_orange_light, 10.0 →
        // holo_green_light, 14.0 → holo_red_light.
        return when {
            value < 3.9 -> ContextCompat.getColor(this, android.R.color.holo_red_light)
            value < 4.4 -> ContextCompat.getColor(this, android.R.color.holo_orange_light)
            value <= 10.0 -> ContextCompat.getColor(this, android.R.color.holo_green_light)
            value <= 13.9 -> ContextCompat.getColor(this, android.R.color.holo_orange_light)
            else -> ContextCompat.getColor(this, android.R.color.holo_red_light)
        }
    }
}
