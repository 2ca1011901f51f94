package com.dalretec.diamicropen.ui.screens

import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.OutputStream

/** Robolectric has no native PDF writer; this counts finished pages and writes a marker file. */
@Implements(PdfDocument::class)
class ShadowPdfDocument {
    @Implementation
    fun nativeCreateDocument(): Long = 1L

    @Implementation
    fun nativeFinishPage(doc: Long) {
        finishedPages++
    }

    @Implementation
    fun nativeWriteTo(doc: Long, out: OutputStream, chunk: ByteArray) {
        out.write("%PDF-1.4 pages=$finishedPages".toByteArray())
    }

    @Implementation
    fun nativeClose(doc: Long) {
    }

    companion object {
        var finishedPages = 0

        /** A page canvas is a plain Robolectric canvas handle, released by the page as usual. */
        @JvmStatic
        @Implementation
        fun nativeStartPage(doc: Long, width: Int, height: Int, left: Int, top: Int, right: Int, bottom: Int): Long =
            Canvas::class.java.getDeclaredMethod("nInitRaster", Long::class.java).apply { isAccessible = true }
                .invoke(null, 0L) as Long
    }
}
