/*
 * Bundles fetched pen data with the change and low-level flags computed from it.
 */
package app.license

import com.dalretec.diamicropen.data.model.PenData

data class PenUpdateResult(
    val penData: PenData,
    val isNewInjection: Boolean,
    val isCartridgeReplaced: Boolean,
    val isBatteryLow: Boolean,
    val isInsulinLow: Boolean
)
