/*
 * Saves app data to a JSON document the user picks, shares a generated backup file through the
 * system chooser, or restores from a picked file. The checkboxes are read into a BackupOptions
 * when export or share starts, and restore reads the same choices from its own dialog. Export,
 * share and apply check the busy flag and show the progress bar while their coroutine runs.
 * Restore first reads and previews the file and applies it only after the user confirms. A
 * successful export stores lastBackupMs, which the header line shows on the next visit.
 */
package com.dalretec.diamicropen.ui.screens

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope

import com.dalretec.diamicropen.R
import com.dalretec.diamicropen.databinding.DialogRestoreBinding

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.data.LocalDataManager
import app.backup.BackupCallback
import app.backup.BackupCodec
import app.backup.BackupOptions
import app.backup.RestoreResult
import app.backup.StorageSummary
import app.data.GlucoseImpactManager
import app.ui.handlers.BackupConfirmListener
import app.ui.handlers.BackupErrorReporter
import app.ui.handlers.BackupRestoreClickListener
import app.ui.handlers.BackupRestoreResultListener
import app.ui.handlers.BackupStatusToast
import insulin.ActiveInsulinManager

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * Экран резервного копирования и восстановления.
 * 3 действия: Сохранить на устройство (SAF), Поделиться…, Восстановить из файла.
 * Диалоги на каждый шаг. Прогресс-бар показывается только во время операции.
 */
class BackupRestoreActivity : AppCompatActivity() {

    /**
     * Set while an export, share or restore apply is running; a second tap returns at once until
     * the coroutine clears it. It is read and written only from click handlers and main-dispatched
     * coroutines, so no locking is involved.
     */
    @JvmField var busy = false
    /** The exported JSON waiting for the user to pick where to save it. */
    @JvmField var pendingBackup: String? = null
    lateinit var manager: BackupCodec

    /**
     * The launchers are field initializers, so they are registered before the activity starts, as
     * the Activity Result API requires. A cancelled picker yields a null uri and nothing happens.
     */
    val exportLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(
            ActivityResultContracts.CreateDocument("application/json"), BackupRestoreResultListener(this, 0)
        )

    val restoreLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument(), BackupRestoreResultListener(this, 1))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_backup_restore)
        supportActionBar?.hide()
        manager = BackupCodec(this)

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener(BackupRestoreClickListener(this, 0))
        findViewById<View>(R.id.saveCard).setOnClickListener(BackupRestoreClickListener(this, 1))
        findViewById<View>(R.id.shareCard).setOnClickListener(BackupRestoreClickListener(this, 2))
        findViewById<View>(R.id.restoreCard).setOnClickListener(BackupRestoreClickListener(this, 3))
        updateStorageSummary()

        // Показываем время последнего бэкапа
        CoroutineScope(Dispatchers.IO).launch {
            // lastBackupMs is read on the IO dispatcher, and the label is set back on Main. A
            // value of 0 or less is treated as no backup yet.
            val ms = LocalDataManager(this@BackupRestoreActivity).lastBackupMs
            withContext(Dispatchers.Main) {
                val tv = findViewById<TextView>(R.id.tvBackupInfo)
                if (ms > 0L) {
                    val fmt = java.text.SimpleDateFormat("dd.MM.yyyy HH:mm", java.util.Locale.getDefault())
                    tv.text = "Последний бэкап: ${fmt.format(java.util.Date(ms))}"
                } else {
                    tv.text = "Бэкапов ещё не было"
                }
            }
        }
    }

    /**
     * The time stamp has minute resolution, so two exports in the same minute suggest the same
     * name. Locale.US keeps the digits ASCII.
     */
    fun backupFileName(): String =
        "DiaMicroPen_backup_${SimpleDateFormat("yyyyMMdd_HHmm", Locale.US).format(Date())}.json"

    /**
     * The checkboxes are read when the action starts, in the BackupOptions constructor order:
     * settings, API key, glucose, injections, boluses, GDIA, events.
     */
    fun buildOptions(): BackupOptions {
        return BackupOptions(
            findViewById<CheckBox>(R.id.chkSettings).isChecked,
            findViewById<CheckBox>(R.id.chkApiKey).isChecked,
            findViewById<CheckBox>(R.id.chkGlucose).isChecked,
            findViewById<CheckBox>(R.id.chkInjections).isChecked,
            findViewById<CheckBox>(R.id.chkBoluses).isChecked,
            findViewById<CheckBox>(R.id.chkGdia).isChecked,
            findViewById<CheckBox>(R.id.chkEvents).isChecked
        )
    }

    // ── Сохранить на устройство ────────────────────────────────────────────────

    /** Готовит JSON бэкапа (в фоне), затем открывает выбор файла для сохранения. */
    suspend fun prepareBackup(options: BackupOptions) {
        try {
            pendingBackup = manager.exportBackup(options)
            withContext(Dispatchers.Main) { BackupStatusToast(this@BackupRestoreActivity, 0).run() }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { BackupErrorReporter.UploadError(this@BackupRestoreActivity, e).report() }
        }
    }

    // ── Поделиться ────────────────────────────────────────────────────────────

    /** Предлагает готовый файл бэкапа (из cacheDir/backup) через системный выбор приложения. */
    fun shareBackupFile(file: File) {
        // The FileProvider authority is the package name plus ".fileprovider" and has to match
        // the provider declared for the app.
        setProgressVisible(false)
        busy = false
        val uri = FileProvider.getUriForFile(
            this@BackupRestoreActivity,
            "${packageName}.fileprovider",
            file
        )
        startActivity(Intent.createChooser(
            Intent(Intent.ACTION_SEND).apply {
                type = "application/json"
                putExtra(Intent.EXTRA_STREAM, uri)
                // Read access to the content URI is granted to whichever app the user picks in
                // the chooser.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            },
            "Поделиться резервной копией"
        ))
    }

    // ── Восстановление ────────────────────────────────────────────────────────

    /** Показывает содержимое файла бэкапа и диалог выбора категорий и режима (merge / replace). */
    fun showRestoreDialog(backup: BackupCallback) {
        setProgressVisible(false)
        busy = false
        val meta = backup.meta
        val lines = ArrayList<String>()
        addCountLine(lines, "Настройки", meta.settingsCount, 0)
        if (meta.hasApiKey) lines.add("• API ключ")
        addCountLine(lines, "Глюкоза", meta.glucoseCount, 0)
        addCountLine(lines, "Инъекции", meta.injectionCount, 0)
        addCountLine(lines, "Болюсы", meta.bolusCount, 0)
        addCountLine(lines, "GDIA", meta.gdiaCount, 0)
        addCountLine(lines, "События", meta.eventCount, 0)
        val dialogBinding = DialogRestoreBinding.inflate(layoutInflater)
        // Показываем превью содержимого
        dialogBinding.tvBackupInfo.text = buildString {
            append("📦 ").append(SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(Date(meta.createdAtMs)))
            append("\n📱 ").append(meta.device).append(" (версия ").append(meta.appVersion).append(")")
            append("\n\n").append(lines.joinToString("\n"))
        }

        // Nothing is restored until the positive button is pressed. BackupConfirmListener reads the
        // dialog's checkboxes and merge/replace choice at that moment.
        AlertDialog.Builder(this)
            .setTitle("Восстановление")
            .setView(dialogBinding.root)
            .setPositiveButton("Восстановить", BackupConfirmListener(dialogBinding.root, this, backup))
            .setNegativeButton("Отмена", null)
            .show()
    }

    /** Итог восстановления от BackupRunner: сводка по категориям и обновлённая сводка хранилища. */
    fun onRestoreResult(result: RestoreResult) {
        setProgressVisible(false)
        busy = false
        val lines = ArrayList<String>()
        addCountLine(lines, "Настройки", result.settingsRestored, 0)
        if (result.apiKeyRestored) lines.add("• API ключ")
        addCountLine(lines, "Глюкоза", result.glucoseTotal, result.glucoseAdded)
        addCountLine(lines, "Инъекции", result.injectionTotal, result.injectionAdded)
        addCountLine(lines, "Болюсы", result.bolusTotal, result.bolusAdded)
        addCountLine(lines, "GDIA", result.gdiaTotal, result.gdiaAdded)
        addCountLine(lines, "События", result.eventTotal, result.eventAdded)
        showSuccessDialog(
            "Данные восстановлены",
            "✅ Восстановление выполнено успешно.\n\n" + lines.joinToString("\n") + "\n\n" +
            "Некоторые настройки применятся после перезапуска приложения."
        )
        updateStorageSummary()
    }

    /** Сводка хранилища: сколько записей каждого вида сейчас на устройстве и есть ли API ключ. */
    fun updateStorageSummary() {
        lifecycleScope.launch {
            val summary = withContext(Dispatchers.IO) {
                val prefs = LocalDataManager(this@BackupRestoreActivity)
                StorageSummary(
                    prefs.getAllHistoryEntries().size,
                    prefs.getInjectionEntries().size,
                    ActiveInsulinManager(this@BackupRestoreActivity).getBolusHistory().size,
                    GlucoseImpactManager(this@BackupRestoreActivity).getAllRecords().size,
                    prefs.getEvents().size,
                    prefs.hasApiKey()
                )
            }
            val lines = ArrayList<String>()
            addCountLine(lines, "Глюкоза", summary.glucoseCount, 0)
            addCountLine(lines, "Инъекции", summary.injectionCount, 0)
            addCountLine(lines, "Болюсы", summary.bolusCount, 0)
            addCountLine(lines, "GDIA", summary.gdiaCount, 0)
            addCountLine(lines, "События", summary.eventCount, 0)
            lines.add(if (summary.hasApiKey) "• API ключ сохранён" else "• API ключ не задан")
            findViewById<TextView>(R.id.tvStorageSummary).text = "На устройстве:\n" + lines.joinToString("\n")
        }
    }

    // ── Общие методы ──────────────────────────────────────────────────────────

    // Завершает операцию с ошибкой: скрывает прогресс и показывает сообщение
    fun onOperationFailed(message: String) {
        setProgressVisible(false)
        busy = false
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    // Добавляет строку сводки, если есть записи данного типа
    private fun addCountLine(lines: ArrayList<String>, label: String, count: Int, added: Int) {
        // Counts of zero or less add nothing. For example, count 5 with added 2 yields "• label: 5
        // (добавлено новых: 2)", and added 0 drops the bracket.
        if (count > 0) {
            lines.add(
                if (added > 0) "• $label: $count (добавлено новых: $added)"
                else "• $label: $count"
            )
        }
    }

    /**
     * GONE is used rather than INVISIBLE, so the bar takes no layout space while hidden.
     */
    fun setProgressVisible(visible: Boolean) {
        findViewById<ProgressBar>(R.id.progressBackup).visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    private fun showSuccessDialog(title: String, message: String) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("OK", null)
            .show()
    }
}
