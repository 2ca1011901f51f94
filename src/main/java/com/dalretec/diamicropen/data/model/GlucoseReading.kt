/*
 * Parcelable glucose sample of time, value, change and trend text that Android components can pass
 * around.
 */
package com.dalretec.diamicropen.data.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@SuppressLint("UnsafeOptInUsageError")
@Parcelize
data class GlucoseReading(
    val timestamp: Long,
    val glucose: Float,
    val delta: Float,
    val direction: String
) : Parcelable
