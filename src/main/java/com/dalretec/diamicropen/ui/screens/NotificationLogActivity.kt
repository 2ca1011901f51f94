/*
 * Lists the stored event history in a RecyclerView and marks every event as read once the screen
 * is opened. refreshList reloads all events from preferences into the adapter on creation and on
 * each resume, and toggles an empty-state message.
 */
package com.dalretec.diamicropen.ui.screens

import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.LocalDataManager
import app.history.HistoryAdapter
import com.dalretec.diamicropen.data.model.AppEvent
import com.dalretec.diamicropen.R

class NotificationLogActivity : AppCompatActivity() {

    private lateinit var prefs: LocalDataManager
    private lateinit var adapter: HistoryAdapter

    companion object {
        const val INITIAL_COUNT = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_log)

        supportActionBar?.hide()

        prefs = LocalDataManager(this)
        adapter = HistoryAdapter(HistoryAdapter.TYPE_EVENTS)

        val rv = findViewById<RecyclerView>(R.id.rvEvents)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { finish() }

        refreshList()

        // Mark all as read after viewing
        val all = prefs.getEvents()
        // Writes the whole list back under the events key with commit, which saves synchronously.
        // Order and already-read entries are kept, and only unread ones are copied with read set
        // to true.
        prefs.sharedPreferences
            .edit()
            .putString("events", prefs.gson.toJson(all.map { if (!it.read) it.copy(read = true) else it }))
            .commit()
    }

    override fun onResume() {
        super.onResume()
        refreshList()
    }

    private fun refreshList() {
        val events = prefs.getEvents()
        // Replaces the adapter's contents wholesale and redraws every row; since onResume follows
        // onCreate, the list is reloaded again after the read flags are written.
        @Suppress("UNCHECKED_CAST")
        val items = adapter.items as MutableList<AppEvent>
        items.clear()
        items.addAll(events)
        adapter.notifyDataSetChanged()
        findViewById<TextView>(R.id.tvEmpty).visibility =
            if (events.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
    }
}
