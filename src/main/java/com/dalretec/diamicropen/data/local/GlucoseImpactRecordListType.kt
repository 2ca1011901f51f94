/*
 * Gson TypeToken that keeps the List<GlucoseImpactRecord> element type at runtime.
 */
package com.dalretec.diamicropen.data.local

import com.dalretec.diamicropen.data.model.GlucoseImpactRecord
import com.google.gson.reflect.TypeToken

class GlucoseImpactRecordListType : TypeToken<List<GlucoseImpactRecord>>()
