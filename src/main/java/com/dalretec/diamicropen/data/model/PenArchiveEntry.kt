package com.dalretec.diamicropen.data.model

import android.os.Parcel
import android.os.Parcelable
import formatting.DoseFormatter

/**
 * Одна запись архива событий пера.
 *
 * @property id ID записи
 * @property userId ID пользователя
 * @property eventType тип события (например, "injection")
 * @property dose доза инсулина в ЕД, или null для служебных событий
 * @property glucose данные глюкозы, если они были введены
 * @property createdAt дата и время события (строка)
 * @property deviceId идентификатор устройства-источника
 */
data class PenArchiveEntry(
    val id: Int,
    val userId: Int,
    val eventType: String,
    val dose: Float?,               // null для служебных событий
    val glucose: Int?,              // null если измерений не было
    val createdAt: String,
    val createdAtMs: Long? = null,  // время события в миллисекундах
    val deviceId: String?
) : Parcelable {

    /**
     * Эквивалентное значение глюкозы в ммоль/л. Пример: 126 мг/дл ≈ 7.0 ммоль/л
     */
    fun getGlucoseMmol(): String {
        return glucose?.let {
            // 18.0 converts mg/dL to mmol/L; uses the default locale, so the decimal separator may
            // be a comma.
            String.format("%.1f", it / 18.0)
        } ?: "--"
    }

    /**
     * Является ли это событие инъекцией инсулина?
     * Определяется по типу события и наличию дозы.
     */
    fun isInjection(): Boolean {
        // A zero or negative dose is not counted as an injection even when the type is
        // "injection".
        return eventType == "injection" && dose != null && dose > 0f
    }

    /**
     * @deprecated Используйте DoseFormatter.formatDose() из formatting.DoseFormatter
     */
    @Deprecated("Use DoseFormatter.formatDose() instead", ReplaceWith("DoseFormatter.formatDose(dose ?: 0f)"))
    fun getFormattedDose(): String {
        return dose?.let { DoseFormatter.formatDose(it) } ?: "--"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Field order here must match the read order in Creator.createFromParcel exactly; Parcel
        // has no field names, so any reorder or insert on one side corrupts every later value.
        dest.writeInt(id)
        dest.writeInt(userId)
        dest.writeString(eventType)
        // Each nullable primitive is preceded by an int flag, 1 = present, 0 = null; the reader
        // skips the value when it sees 0.
        if (dose != null) {
            dest.writeInt(1)
            dest.writeFloat(dose)
        } else {
            dest.writeInt(0)
        }
        if (glucose != null) {
            dest.writeInt(1)
            dest.writeInt(glucose)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(createdAt)
        if (createdAtMs != null) {
            dest.writeInt(1)
            dest.writeLong(createdAtMs)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(deviceId)
    }

    class Creator : Parcelable.Creator<PenArchiveEntry> {
        override fun createFromParcel(parcel: Parcel): PenArchiveEntry {
            return PenArchiveEntry(
                id = parcel.readInt(),
                userId = parcel.readInt(),
                eventType = parcel.readString()!!,
                dose = if (parcel.readInt() != 0) parcel.readFloat() else null,
                glucose = if (parcel.readInt() != 0) parcel.readInt() else null,
                createdAt = parcel.readString()!!,
                createdAtMs = if (parcel.readInt() != 0) parcel.readLong() else null,
                deviceId = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PenArchiveEntry?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PenArchiveEntry> = Creator()
    }
}
