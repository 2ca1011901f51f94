package com.dalretec.diamicropen.ui

// Точка шкалы времени: момент и значение (доза инъекции)
data class TimedValue(val timestamp: Long, val value: Float)
