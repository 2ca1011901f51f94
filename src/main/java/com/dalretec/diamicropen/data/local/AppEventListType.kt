/*
 * Gson TypeToken that keeps the List<AppEvent> element type at runtime.
 */
package com.dalretec.diamicropen.data.local

import com.dalretec.diamicropen.data.model.AppEvent
import com.google.gson.reflect.TypeToken

class AppEventListType : TypeToken<List<AppEvent>>()
