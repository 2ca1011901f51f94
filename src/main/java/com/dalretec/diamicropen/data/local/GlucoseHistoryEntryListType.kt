/*
 * Gson TypeToken that keeps the List<GlucoseHistoryEntry> element type at runtime.
 */
package com.dalretec.diamicropen.data.local

import com.dalretec.diamicropen.data.model.GlucoseHistoryEntry
import com.google.gson.reflect.TypeToken

class GlucoseHistoryEntryListType : TypeToken<List<GlucoseHistoryEntry>>()
