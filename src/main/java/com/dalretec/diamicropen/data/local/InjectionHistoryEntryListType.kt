/*
 * Gson TypeToken that keeps the List<InjectionHistoryEntry> element type at runtime.
 */
package com.dalretec.diamicropen.data.local

import com.dalretec.diamicropen.data.model.InjectionHistoryEntry
import com.google.gson.reflect.TypeToken

class InjectionHistoryEntryListType : TypeToken<List<InjectionHistoryEntry>>()
