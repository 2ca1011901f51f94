/*
 * Gson TypeToken that keeps the List<BolusRecord> element type at runtime.
 */
package com.dalretec.diamicropen.data.local

import com.dalretec.diamicropen.data.model.BolusRecord
import com.google.gson.reflect.TypeToken

class BolusRecordListType : TypeToken<List<BolusRecord>>()
