/*
 * Saves app data to a JSON document the user picks, shares a generated backup file through the
 * system chooser, or restores from a picked file. The checkboxes are read into a BackupOptions
 * when each action starts, so export, share and restore all honour the current selection. Export,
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

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.data.LocalDataManager
import app.backup.BackupCodec
import storage.BackupExportFile
import app.backup.BackupOptions
import storage.BackupResult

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
    private var busy = false
    private var pendingRestoreJson: String? = null
    private lateinit var backupCodec: BackupCodec

    /**
     * The launchers are field initializers, so they are registered before the activity starts, as
     * the Activity Result API requires. A cancelled picker yields a null uri and nothing happens.
     */
    private val exportLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(
            ActivityResultContracts.CreateDocument("application/json")
        ) { uri -> if (uri != null) doExport(uri) }

    private val restoreLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.OpenDocument()
        ) { uri -> if (uri != null) confirmAndRestore(uri) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_backup_restore)
        supportActionBar?.hide()
        backupCodec = BackupCodec(this)

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { finish() }

        findViewById<View>(R.id.saveCard).setOnClickListener {
            exportLauncher.launch(backupFileName())
        }
        findViewById<View>(R.id.shareCard).setOnClickListener { doShare() }
        findViewById<View>(R.id.restoreCard).setOnClickListener {
            restoreLauncher.launch(arrayOf("application/json", "*/*"))
        }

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
    private fun backupFileName(): String =
        "DiaMicroPen_backup_${SimpleDateFormat("yyyyMMdd_HHmm", Locale.US).format(Date())}.json"

    /**
     * The checkboxes are read when the action starts. Note the mapping: chkInjections feeds
     * insulin and chkBoluses feeds basalOff.
     */
    private fun buildOptions(): BackupOptions {
        return BackupOptions(
            settings    = findViewById<CheckBox>(R.id.chkSettings).isChecked,
            api         = findViewById<CheckBox>(R.id.chkApiKey).isChecked,
            glucose     = findViewById<CheckBox>(R.id.chkGlucose).isChecked,
            insulin     = findViewById<CheckBox>(R.id.chkInjections).isChecked,
            basalOff    = findViewById<CheckBox>(R.id.chkBoluses).isChecked,
            gdiaProfile = findViewById<CheckBox>(R.id.chkGdia).isChecked,
            events      = findViewById<CheckBox>(R.id.chkEvents).isChecked
        )
    }

    // ── Сохранить на устройство ────────────────────────────────────────────────

    private fun doExport(uri: Uri) {
        if (busy) return
        busy = true
        setProgressVisible(true)
        val opts = buildOptions()
        lifecycleScope.launch {
            val result = BackupExportFile.export(this@BackupRestoreActivity, uri, opts)
            // Progress and busy are cleared before branching, so both outcomes leave the screen
            // ready for another action. Any result other than Success shows only a toast and
            // leaves lastBackupMs unchanged.
            setProgressVisible(false)
            busy = false
            if (result is BackupResult.Success) {
                LocalDataManager(this@BackupRestoreActivity).lastBackupMs =
                    java.lang.System.currentTimeMillis()
                showSuccessDialog("Сохранено",
                    "✅ Резервная копия успешно сохранена."
                )
            } else {
                Toast.makeText(this@BackupRestoreActivity, "Ошибка сохранения", Toast.LENGTH_LONG).show()
            }
        }
    }

    // ── Поделиться ────────────────────────────────────────────────────────────

    private fun doShare() {
        if (busy) return
        busy = true
        setProgressVisible(true)
        val opts = buildOptions()
        lifecycleScope.launch {
            // The share file is built on the IO dispatcher. The FileProvider authority is the
            // package name plus ".fileprovider" and has to match the provider declared for the
            // app.
            val file = withContext(Dispatchers.IO) { backupCodec.createShareableFile(opts) }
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
    }

    // ── Восстановление ────────────────────────────────────────────────────────

    private fun confirmAndRestore(uri: Uri) {
        // Сначала читаем файл и показываем что содержится
        setProgressVisible(true)
        lifecycleScope.launch {
            val json = withContext(Dispatchers.IO) {
                // A thrown exception, a null stream and an unreadable file all become null through
                // runCatching and getOrNull. Together with an empty file, they end in the same
                // toast below.
                runCatching { contentResolver.openInputStream(uri)?.bufferedReader()?.readText() }.getOrNull()
            }
            if (json.isNullOrEmpty()) {
                setProgressVisible(false)
                Toast.makeText(this@BackupRestoreActivity, "Не удалось прочитать файл", Toast.LENGTH_LONG).show()
                return@launch
            }
            // Validity is decided from the preview before anything is written, so an invalid file
            // stops here with no data touched.
            val preview = backupCodec.getFilePreviewInfo(json)
            if (!preview.isValidFile) {
                setProgressVisible(false)
                Toast.makeText(this@BackupRestoreActivity,
                    "Файл повреждён или не является резервной копией DiaMicroPen",
                    Toast.LENGTH_LONG).show()
                return@launch
            }

            // Показываем превью содержимого
            val infoMsg = buildString {
                append("📁 ").append(preview.fileName)
                // The size appears only when it is positive, and the device line only when
                // deviceModel is non-empty.
                if (preview.sizeKb > 0) append("  (").append(preview.sizeKb).append(" КБ)")
                append("\n\n")
                append("📦 ").append(preview.backupDate)
                if (preview.deviceModel.isNotEmpty()) {
                    append("\n📱 ").append(preview.deviceModel)
                        .append(" (Android ").append(preview.androidVersion).append(")")
                }
                append("\n\n").append(preview.contentSummary)
            }
            setProgressVisible(false)

            // Nothing is restored until "Продолжить" is pressed. applyRestore reads the checkboxes
            // at that moment, so the restore follows the selection current at confirmation.
            AlertDialog.Builder(this@BackupRestoreActivity)
                .setTitle("Восстановление — шаг 1 из 2")
                .setMessage(infoMsg)
                .setPositiveButton("Продолжить →") { _, _ -> applyRestore(json) }
                .setNegativeButton("Отмена", null)
                .show()
        }
    }

    private fun applyRestore(json: String) {
        // The busy guard covers only the apply step; reading and previewing the file happen before
        // it.
        if (busy) return
        busy = true
        setProgressVisible(true)
        val opts = buildOptions()
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { backupCodec.applyBackup(json, opts) }
            setProgressVisible(false)
            busy = false
            // Both BackupResult cases are handled: success opens the success dialog, and an
            // error's message is shown in an untitled dialog rather than a toast.
            when (result) {
                is BackupResult.Success -> showSuccessDialog(
                    "Данные восстановлены",
                    "✅ Восстановление выполнено успешно.\n\n" +
                    "Некоторые настройки применятся после перезапуска приложения."
                )
                is BackupResult.Error -> showMessage("❌ ${result.message}")
            }
        }
    }

    // ── Общие методы ──────────────────────────────────────────────────────────

    // Завершает операцию с ошибкой: скрывает прогресс и показывает сообщение
    private fun onOperationFailed(message: String) {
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
    private fun setProgressVisible(visible: Boolean) {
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

    /**
     * Same single-button dialog as showSuccessDialog but without a title; restore errors are shown
     * through it.
     */
    private fun showMessage(message: String) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton("OK", null)
            .show()
    }
}
