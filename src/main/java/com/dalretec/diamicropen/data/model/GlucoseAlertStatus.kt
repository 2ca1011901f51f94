/*
 * Glucose alert levels, declared in order from critical low to critical high.
 */
package com.dalretec.diamicropen.data.model

enum class GlucoseAlertStatus {
    CRITICAL_LOW,
    LOW,
    NORMAL,
    HIGH,
    CRITICAL_HIGH
}
