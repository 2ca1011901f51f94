/*
 * Export screen. The back button and three period cards each get an ExportDataClickListener, with
 * index 0 for back and 1 to 3 for the cards. startExport shows the progress bar and runs
 * ExportRecentDataJob on the IO dispatcher, passing the period, this activity and that bar.
 */
package com.dalretec.diamicropen.ui.screens

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.listeners.ExportDataClickListener
import app.listeners.ExportRecentDataJob
import com.dalretec.diamicropen.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ExportDataActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_export_data)

        supportActionBar?.hide()

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener(ExportDataClickListener(this, 0))

        // Link export interactive views cards
        findViewById<android.view.View>(R.id.export24hCard).setOnClickListener(ExportDataClickListener(this, 1))
        findViewById<android.view.View>(R.id.export7dCard).setOnClickListener(ExportDataClickListener(this, 2))
        findViewById<android.view.View>(R.id.export30dCard).setOnClickListener(ExportDataClickListener(this, 3))
    }

    fun startExport(period: Long) {
        val progressExport = findViewById<ProgressBar>(R.id.progressExport)
        progressExport.visibility = View.VISIBLE

        // lifecycleScope cancels this coroutine if the activity is destroyed. The job receives the
        // progress bar, which this method shows but never hides.
        lifecycleScope.launch(Dispatchers.IO) { ExportRecentDataJob(period, this@ExportDataActivity, progressExport).run() }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
