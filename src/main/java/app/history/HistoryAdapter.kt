/*
 * Binds one of two history lists to a RecyclerView, picked once by the constructor's viewType: pen
 * archive injection entries fed through an AsyncListDiffer, or app events kept in a plain list.
 * getItemCount, onCreateViewHolder and onBindViewHolder all branch on that same viewType and cast
 * items to the matching container, so the type and the storage must agree for the adapter's whole
 * life. Injection rows show time, date, dose and glucose in mmol/L with a range colour. Event rows
 * show a type-based icon on a tinted circle, a relative timestamp and an unread marker.
 */
package app.history

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import app.report.DateTimeUtils
import com.dalretec.diamicropen.R
import com.dalretec.diamicropen.data.model.AppEvent
import com.dalretec.diamicropen.data.model.PenArchiveEntry
import formatting.DoseFormatter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil

class HistoryAdapter(val viewType: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Injections go through an AsyncListDiffer, events are kept in a plain list
    val items: Any = if (viewType == TYPE_INJECTIONS) {
        AsyncListDiffer<PenArchiveEntry>(this, SAME_ENTRY)
    } else {
        mutableListOf<AppEvent>()
    }

    /**
     * Valid only for an injections adapter, because the cast assumes the differ and the list must
     * hold PenArchiveEntry items. The differ works out the changes and notifies this adapter once
     * the new list is applied.
     */
    fun submitList(newItems: List<Any>) {
        @Suppress("UNCHECKED_CAST")
        (items as AsyncListDiffer<PenArchiveEntry>).submitList(newItems as List<PenArchiveEntry>)
    }

    @Suppress("UNCHECKED_CAST")
    override fun getItemCount(): Int = if (viewType == TYPE_EVENTS) (items as List<AppEvent>).size else (items as AsyncListDiffer<PenArchiveEntry>).currentList.size

    /**
     * The per-position type argument is ignored. The layout depends only on the adapter's
     * viewType, so every row in one adapter uses the same holder class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_EVENTS -> EventViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_event, parent, false)
            )
            else -> InjectionViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_injection_history, parent, false)
            )
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        // Injections are read from the differ's currentList at bind time, so positions match the
        // list it last dispatched.
        when (viewType) {
            TYPE_EVENTS -> bindEvent(holder as EventViewHolder, (items as List<AppEvent>)[pos])
            else -> bindInjection(
                holder as InjectionViewHolder,
                (items as AsyncListDiffer<PenArchiveEntry>).currentList[pos]
            )
        }
    }

    /**
     * Returns the day part, the time and both joined; bindEvent uses only the joined third value.
     * The day part is the today word only when both day-of-year and year match the current date,
     * so the same day-of-year in another year falls through to dd.MM. For example, an event at
     * 09:05 today gives that word followed by 09:05.
     */
    private fun formatEventTime(timestamp: Long): Triple<String, String, String> {
        val cal = Calendar.getInstance().apply { timeInMillis = timestamp }
        val today = Calendar.getInstance()

        val time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(timestamp))
        val dayPart = when {
            today.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR) &&
                    today.get(Calendar.YEAR) == cal.get(Calendar.YEAR) -> "Сегодня"

            else -> SimpleDateFormat("dd.MM", Locale.getDefault()).format(Date(timestamp))
        }

        return Triple(dayPart, time, "$dayPart $time")
    }

    private fun bindEvent(holder: EventViewHolder, event: AppEvent) {
        // Unknown types fall back to grey and the info icon, and several warning types share the
        // same orange.
        val color = when (event.type) {
            "insulin" -> 0xFF2F7BDE.toInt()
            "injection" -> 0xFF2F7BDE.toInt()
            "glucose_high" -> 0xFFFF9800.toInt()
            "glucose_low" -> 0xFFF44336.toInt()
            "glucose_rapid" -> 0xFFFF9800.toInt()
            "glucose_prolonged" -> 0xFFFF9800.toInt()
            "battery" -> 0xFFFF9800.toInt()
            "cartridge" -> 0xFF4CAF50.toInt()
            "license" -> 0xFFFF9800.toInt()
            else -> 0xFF8E8E93.toInt()
        }
        val iconRes = when (event.type) {
            "insulin" -> R.drawable.ic_insulin_low
            "injection" -> R.drawable.ic_injection
            "glucose_high" -> R.drawable.ic_glucose_high
            "glucose_low" -> R.drawable.ic_glucose_low
            "glucose_rapid" -> R.drawable.ic_glucose_rapid
            "glucose_prolonged" -> R.drawable.ic_glucose_high
            "battery" -> R.drawable.ic_battery_low
            "cartridge" -> R.drawable.ic_cartridge
            "license" -> R.drawable.ic_license
            else -> R.drawable.ic_info
        }

        holder.icon.setImageResource(iconRes)
        holder.icon.setColorFilter(color)
        // Circle behind the icon in the event color with low alpha
        holder.iconBg.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            // An alpha of 46 out of 255 keeps about 18% opacity of the event colour.
            setColor(Color.argb(46, Color.red(color), Color.green(color), Color.blue(color)))
        }
        holder.dateTime.text = formatEventTime(event.timestamp).third
        holder.title.text = event.title
        holder.desc.text = event.description
        // Read events remove the indicator from the layout entirely rather than just hiding it.
        holder.unreadIndicator.visibility = if (event.read) View.GONE else View.VISIBLE
    }

    private fun bindInjection(holder: InjectionViewHolder, entry: PenArchiveEntry) {
        // Uses the stored millisecond value and parses the text form only when that is null. If
        // both are null, dash placeholders are shown.
        val createdAtMs = entry.createdAtMs ?: DateTimeUtils.parseCreatedAt(entry.createdAt)
        holder.timeText.text = createdAtMs?.let { DateTimeUtils.format(it, "HH:mm") } ?: "--:--"
        holder.dateText.text = createdAtMs?.let { DateTimeUtils.format(it, "dd.MM") } ?: "--.--"
        holder.doseText.text = entry.dose?.let { DoseFormatter.formatDose(it.toFloat()) } ?: "--"

        // mg/dL -> mmol/L
        val glucoseMmol = entry.glucose?.let { (it / 18.0).toFloat() } ?: 0f
        // A missing glucose becomes 0 and shows as 0.0 in the red band. For example, 180 mg/dL /
        // 18 = 10.0, shown in orange. The default locale may print a comma as the separator.
        holder.glucoseText.text = String.format("%.1f", glucoseMmol)

        // Bands: below 3.9 red, 3.9 up to 4.4 orange, 4.4 through 8.0 green, above 8.0 through
        // 10.0 orange, above 10.0 red.
        val color = when {
            glucoseMmol < 3.9 -> Color.parseColor("#F44336")
            glucoseMmol < 4.4 -> Color.parseColor("#FF9800")
            glucoseMmol <= 8.0 -> Color.parseColor("#4CAF50")
            glucoseMmol <= 10.0 -> Color.parseColor("#FF9800")
            else -> Color.parseColor("#F44336")
        }

        holder.glucoseText.setTextColor(color)
    }

    companion object {
        const val TYPE_EVENTS = 0
        const val TYPE_INJECTIONS = 1

        // Archive rows are the same entry when their ids match
        val SAME_ENTRY = object : DiffUtil.ItemCallback<PenArchiveEntry>() {
            override fun areItemsTheSame(oldItem: PenArchiveEntry, newItem: PenArchiveEntry) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: PenArchiveEntry, newItem: PenArchiveEntry) = oldItem == newItem
        }
    }
}

class EventViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val icon: ImageView = view.findViewById(R.id.ivEventIcon)
    val iconBg: View = view.findViewById(R.id.iconContainer)
    val dateTime: TextView = view.findViewById(R.id.tvEventTime)
    val title: TextView = view.findViewById(R.id.tvEventTitle)
    val desc: TextView = view.findViewById(R.id.tvEventDescription)
    val unreadIndicator: View = view.findViewById(R.id.unreadDot)
}

class InjectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val timeText: TextView = view.findViewById(R.id.tvTime)
    val dateText: TextView = view.findViewById(R.id.tvDate)
    val doseText: TextView = view.findViewById(R.id.tvDose)
    val glucoseText: TextView = view.findViewById(R.id.tvGlucose)
}
