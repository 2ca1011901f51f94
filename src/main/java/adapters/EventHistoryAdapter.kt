/*
 * Fills list rows in one of two modes fixed by viewType at construction: 0 shows app event notices
 * from a plain ArrayList, and 1 shows pen archive entries held in an e_2. The row count, layout,
 * holder type and binding branch all switch on the same viewType and cast items to match, so the
 * mode and the container must agree for the adapter's whole life. Archive lists come in through
 * submitList, which shows the first list at once and sends later ones to a background pool with a
 * generation number.
 */
package adapters

import callbacks.AdapterUpdateCallback
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.e_2
import androidx.recyclerview.widget.j0_2
import androidx.recyclerview.widget.s0_2
import androidx.recyclerview.widget.s1
import androidx.recyclerview.widget.z1_2
import com.dalretec.diamicropen.R
import com.dalretec.diamicropen.data.model.AppEvent
import com.dalretec.diamicropen.data.model.PenArchiveEntry
import formatting.DoseFormatter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.Objects
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import threading.MainThreadExecutor
import app.report.DateTimeUtils

class EventHistoryAdapter(val viewType: Int) : s0_2<androidx.recyclerview.widget.s1>() {
    
    val items: Any = when (viewType) {
        0 -> ArrayList<Any>()
        1 -> {
            val mainExecutor = MainThreadExecutor(13)
            val callback = j0_2(this)
            val updateCallback = AdapterUpdateCallback(this)
            // Shared background executor for list diffing, created once
            synchronized(androidx.recyclerview.widget.b_2.a) {
                if (androidx.recyclerview.widget.b_2.b == null) {
                    androidx.recyclerview.widget.b_2.b = Executors.newFixedThreadPool(2)
                }
            }
            val differConfig = z1_2()
            differConfig.a = androidx.recyclerview.widget.b_2.b
            differConfig.b = mainExecutor
            androidx.recyclerview.widget.e_2(updateCallback, differConfig).also {
                it.d.add(callback)
            }
        }
        else -> ArrayList<Any>()
    }
    
    override fun a(): Int = when (viewType) {
        0 -> (items as ArrayList<*>).size
        else -> (items as e_2).f.size
    }
    
    /**
     * Each branch casts the holder to the type d() created for the same viewType and reads items
     * through the matching container.
     */
    override fun c(holder: androidx.recyclerview.widget.s1, position: Int) {
        when (viewType) {
            0 -> {
                val eventHolder = holder as EventViewHolder
                val event = (items as ArrayList<AppEvent>)[position]
                eventHolder.a.context
                
                val color = when (event.type) {
                    "injection" -> Color.parseColor("#2F7BDE")
                    "insulin" -> Color.parseColor("#2F7BDE")
                    "cartridge" -> Color.parseColor("#4CAF50")
                    "battery" -> Color.parseColor("#FF9800")
                    "glucose_high" -> Color.parseColor("#FF9800")
                    "glucose_low" -> Color.parseColor("#F44336")
                    "glucose_rapid" -> Color.parseColor("#FF9800")
                    "glucose_prolonged" -> Color.parseColor("#FF9800")
                    "license" -> Color.parseColor("#FF9800")
                    else -> Color.parseColor("#8E8E93")
                }
                // Icon and color come from two separate whens over the same type strings, so a new
                // type must be added to both or it falls to the else color and ic_info.
                val icon = when (event.type) {
                    "injection" -> R.drawable.ic_injection
                    "insulin" -> R.drawable.ic_insulin_low
                    "cartridge" -> R.drawable.ic_cartridge
                    "battery" -> R.drawable.ic_battery_low
                    "glucose_high" -> R.drawable.ic_glucose_high
                    "glucose_low" -> R.drawable.ic_glucose_low
                    "glucose_rapid" -> R.drawable.ic_glucose_rapid
                    "glucose_prolonged" -> R.drawable.ic_glucose_high
                    "license" -> R.drawable.ic_license
                    else -> R.drawable.ic_info
                }
                
                // Round, translucent tint of the icon color behind the icon
                val background = GradientDrawable()
                background.shape = GradientDrawable.OVAL
                // Alpha 46 of 255 is about 18 percent opacity, which gives a faint disc in the
                // icon's own hue.
                background.setColor(Color.argb(46, Color.red(color), Color.green(color), Color.blue(color)))
                eventHolder.iconBackground.background = background
                eventHolder.icon.setImageResource(icon)
                eventHolder.icon.setColorFilter(color)
                
                val timestamp = event.timestamp
                // An event counts as today only when both day-of-year and year match now in the
                // device time zone, because day-of-year alone would also match the same date a
                // year earlier. An event at 09:05 on an earlier day shows as its dd.MM, a space,
                // then 09:05.
                val now = Calendar.getInstance()
                val eventTime = Calendar.getInstance()
                eventTime.timeInMillis = timestamp
                val time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(timestamp))
                eventHolder.timeText.text =
                    if (now.get(Calendar.DAY_OF_YEAR) == eventTime.get(Calendar.DAY_OF_YEAR) &&
                        now.get(Calendar.YEAR) == eventTime.get(Calendar.YEAR)
                    ) {
                        "\u0421\u0435\u0433\u043e\u0434\u043d\u044f $time"
                    } else {
                        SimpleDateFormat("dd.MM", Locale.getDefault()).format(Date(timestamp)) + " " + time
                    }
                eventHolder.titleText.text = event.title
                eventHolder.descriptionText.text = event.description
                
                eventHolder.unreadIndicator.visibility = if (event.read) View.GONE else View.VISIBLE
            }
            else -> {
                val injectionHolder = holder as InjectionViewHolder
                // Entries are cast to PenArchiveEntry, so lists submitted for this mode may hold
                // only such entries.
                val entry = (items as e_2).f[position] as PenArchiveEntry
                
                // createdAtMs wins when present, and otherwise createdAt is parsed. If both give
                // null, the time and date show dash placeholders, just as a missing dose shows two
                // dashes.
                val localTimestamp = entry.createdAtMs ?: DateTimeUtils.parseCreatedAt(entry.createdAt)
                injectionHolder.timeText.text = localTimestamp?.let { 
                    DateTimeUtils.format(it.toLong(), "HH:mm")
                } ?: "--:--"
                
                injectionHolder.dateText.text = localTimestamp?.let { ts ->
                    DateTimeUtils.format(ts.toLong(), "dd.MM")
                } ?: "--.--"
                
                injectionHolder.doseText.text = entry.dose?.let { DoseFormatter.formatDose(it.toFloat()) } ?: "--"
                
                // A missing reading becomes 0, which shows as 0.0 in the lowest band. The value is
                // truncated to Int before dividing by 18, so 100.9 and 100 both show 5.6.
                val glucoseMgDl = entry.glucose?.toInt() ?: 0
                val glucoseMmol = (glucoseMgDl / 18.0).toFloat()
                
                injectionHolder.glucoseText.text = String.format("%.1f", glucoseMmol)
                // Bands are checked top-down, with inclusive upper bounds at 8.0 and 10.0. So 100
                // gives 5.56 and lands in the third band, while 180 gives exactly 10.0 and stays
                // in the fourth.
                val textColor = when {
                    glucoseMmol < 3.9 -> "#F44336"
                    glucoseMmol < 4.4 -> "#FF9800"
                    glucoseMmol <= 8.0 -> "#4CAF50"
                    glucoseMmol <= 10.0 -> "#FF9800"
                    else -> "#F44336"
                }
                injectionHolder.glucoseText.setTextColor(Color.parseColor(textColor))
            }
        }
    }
    
    /**
     * The layout follows the adapter's viewType rather than a per-row type, so all rows of one
     * adapter share one layout.
     */
    override fun d(parent: ViewGroup): androidx.recyclerview.widget.s1 {
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_event, parent, false)
                EventViewHolder(Objects.requireNonNull(view))
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_injection_history, parent, false)
                InjectionViewHolder(Objects.requireNonNull(view))
            }
        }
    }
    
    fun submitList(list: List<PenArchiveEntry>) {
        val differ = items as e_2
        val updateCallback = differ.a
        // The generation is bumped on every call, even when the same list instance comes back and
        // the call returns early, and the new value is handed to c_2. Both paths cast list to
        // ArrayList, so any other List type throws.
        val generation = ++differ.g
        val current = differ.e
        if (list === current) {
            return
        }
        // First list is shown at once; later lists are diffed in the background
        if (current == null) {
            // With nothing to compare against, the list is stored, exposed through a read-only
            // wrapper over the same instance, and reported as one insert of all its rows at
            // position 0.
            val newList = list as ArrayList<Any?>
            differ.e = newList
            differ.f = Collections.unmodifiableList(list)
            updateCallback.onInserted(0, newList.size)
            differ.a()
            return
        }
        (differ.b.a as Executor).execute(
            androidx.recyclerview.widget.c_2(differ, current, list as ArrayList<Any?>, generation)
        )
    }
}
