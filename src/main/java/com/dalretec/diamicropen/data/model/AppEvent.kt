/*
 * Holds one app event and makes it Parcelable so it can be passed through Android Bundles and
 * Intents. The companion holds the string type tags and the CREATOR, which must read the fields in
 * exactly the order writeToParcel writes them: id, type, title, description, timestamp, read.
 */
package com.dalretec.diamicropen.data.model

import android.os.Parcel
import android.os.Parcelable

data class AppEvent(
    val id: Long,
    val type: String,
    val title: String,
    val description: String,
    val timestamp: Long,
    val read: Boolean = false
) : Parcelable {
    companion object {
        const val TYPE_INJECTION = "injection"
        const val TYPE_GLUCOSE_HIGH = "glucose_high"
        const val TYPE_GLUCOSE_LOW = "glucose_low"
        const val TYPE_GLUCOSE_RAPID = "glucose_rapid"
        const val TYPE_GLUCOSE_PROLONGED = "glucose_prolonged"
        const val TYPE_INSULIN = "insulin"
        const val TYPE_CARTRIDGE = "cartridge"
        const val TYPE_BATTERY = "battery"
        const val TYPE_LICENSE = "license"
        const val TYPE_SYSTEM = "system"

        @JvmField
        val CREATOR: Parcelable.Creator<AppEvent> = object : Parcelable.Creator<AppEvent> {
            override fun createFromParcel(parcel: Parcel): AppEvent {
                return AppEvent(
                    id = parcel.readLong(),
                    type = parcel.readString()!!,
                    title = parcel.readString()!!,
                    description = parcel.readString()!!,
                    timestamp = parcel.readLong(),
                    read = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<AppEvent?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(type)
        dest.writeString(title)
        dest.writeString(description)
        dest.writeLong(timestamp)
        // The Boolean is stored as the Int 1 or 0 and read back as true for any nonzero value.
        dest.writeInt(if (read) 1 else 0)
    }
}
