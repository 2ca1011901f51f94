package app.report

import android.animation.TimeInterpolator
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Path
import android.util.TypedValue
import android.view.animation.AnimationUtils
import app.common.DatabaseRef
import app.common.Protocol
import app.db.DatabaseWrapper
import app.flatbuffer.MetadataTable
import app.interpolator.Interpolators
import app.pathdata.PathNode
import app.query.SimpleQuery
import app.schema.ForeignKeyColumn
import app.schema.IndexInfo
import app.stream.DataBuffer
import app.stream.ThrowHelper
import app.theme.ThemeAttributes
import com.dalretec.diamicropen.service.PenMonitorService
import insulin.WorkGenerationalId
import insulin.WorkSpec
import java.io.EOFException
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.util.TreeMap

object ServiceStarter {

    /**
     * Returns a new array of length f, truncating or zero-padding: [1,2,3] with f=2 → [1,2], with
     * f=5 → [1,2,3,0,0].
     */
    fun resized(a: FloatArray, f: Int): FloatArray {
        require(f >= 0)
        val copyLen = java.lang.Math.min(a.size, f)
        val r = FloatArray(f)
        System.arraycopy(a, 0, r, 0, copyLen)
        return r
    }

    /**
     * Splits path data into one node per command letter, e.g. "M1,2L3 4z" → M[1,2], L[3,4], z[];
     * an empty string gives no nodes.
     */
    fun parse(dataNew: String): Array<PathNode> {
        val list = java.util.ArrayList<PathNode>()
        var idx = 0
        var end = 1
        while (end < dataNew.length) {
            // Seek the next command letter; 'e'/'E' belong to exponents
            while (end < dataNew.length) {
                val c = dataNew[end]
                // Each product is zero or negative exactly when c lies within A..Z or a..z.
                if (((c.code - 'Z'.code) * (c.code - 'A'.code) <= 0 ||
                            (c.code - 'z'.code) * (c.code - 'a'.code) <= 0) && c != 'e' && c != 'E'
                ) break
                end++
            }
            val qt = dataNew.substring(idx, end).trim { it <= ' ' }
            if (qt.isNotEmpty()) {
                val value = if (qt[0] != 'z' && qt[0] != 'Z') {
                    try {
                        // Each number takes at least one character, so qt.length is an upper
                        // bound; the result is trimmed by resized.
                        val out = FloatArray(qt.length)
                        var idx2 = 0
                        // Index 0 is the command letter.
                        var start = 1
                        while (start < qt.length) {
                            var prevExponent = false
                            var seenDot = false
                            var endFound = false
                            // the separator itself starts the next number
                            var keepSeparator = false
                            var cur = start
                            while (cur < qt.length) {
                                when (qt[cur]) {
                                    ' ', ',' -> {
                                        prevExponent = false
                                        endFound = true
                                    }
                                    'E', 'e' -> prevExponent = true
                                    '-' -> {
                                        // A minus ends the previous number unless it opens this
                                        // one or follows an exponent: "1-2" → 1, -2, but "1e-2" →
                                        // 0.01.
                                        if (cur != start && !prevExponent) {
                                            endFound = true
                                            keepSeparator = true
                                        }
                                        prevExponent = false
                                    }
                                    '.' -> {
                                        // A second dot starts a new number: "0.5.5" → 0.5, 0.5.
                                        if (!seenDot) {
                                            seenDot = true
                                        } else {
                                            endFound = true
                                            keepSeparator = true
                                        }
                                        prevExponent = false
                                    }
                                    else -> prevExponent = false
                                }
                                if (endFound) break
                                cur++
                            }
                            // Repeated separators give empty tokens, which are skipped: "1,,2" →
                            // 1, 2.
                            if (start < cur) {
                                out[idx2] = qt.substring(start, cur).toFloat()
                                idx2++
                            }
                            start = if (keepSeparator) cur else cur + 1
                        }
                        resized(out, idx2)
                    } catch (e: NumberFormatException) {
                        throw RuntimeException("error in parsing \"$qt\"", e)
                    }
                } else {
                    FloatArray(0)
                }
                val node = PathNode()
                node.type = qt[0]
                node.params = value
                list.add(node)
            }
            idx = end
            end++
        }
        // A lone final command letter, such as a closing "z", is never emitted by the loop, so it
        // is added here without parameters.
        if (end - idx == 1 && idx < dataNew.length) {
            val node = PathNode()
            node.type = dataNew[idx]
            node.params = FloatArray(0)
            list.add(node)
        }
        return list.toTypedArray()
    }

    /**
     * Params arrays are cloned, so editing the copy leaves src untouched; null gives null.
     */
    fun copy(src: Array<PathNode>?): Array<PathNode>? {
        if (src == null) return null
        return Array(src.size) { i ->
            val f = src[i]
            PathNode().also { out ->
                out.type = f.type
                out.params = f.params.copyOf()
            }
        }
    }

    fun generationalId(spec: WorkSpec): WorkGenerationalId {
        return WorkGenerationalId(spec.id, spec.generation)
    }

    fun protocolOf(s: String): Protocol? {
        if (s == "http/1.0") return Protocol.HTTP_1_0
        if (s == "http/1.1") return Protocol.HTTP_1_1
        if (s == "h2_prior_knowledge") return Protocol.H2_PRIOR_KNOWLEDGE
        if (s == "h2") return Protocol.HTTP_2
        if (s == "spdy/3.1") return Protocol.SPDY_3
        if (s == "quic") return Protocol.QUIC
        ThrowHelper.fail("Unexpected protocol: $s")
        return null
    }

    /**
     * Accepts 0 to 1 inclusive; text that is not a number throws NumberFormatException.
     */
    fun controlPoint(ss: Array<String>, i: Int): Float {
        val value = ss[i].toFloat()
        if (value < 0.0f || value > 1.0f) {
            throw IllegalArgumentException("Motion easing control point value must be between 0 and 1; instead got: $value")
        }
        return value
    }

    fun wrapDatabase(ref: DatabaseRef, database: SQLiteDatabase): DatabaseWrapper {
        // The cached wrapper is reused only for the same database; otherwise it is replaced.
        val cached = ref.wrapped as DatabaseWrapper?
        if (cached != null && cached.delegate == database) {
            return cached
        }
        val wrapper = DatabaseWrapper(database)
        ref.wrapped = wrapper
        return wrapper
    }

    /**
     * True only when the error has a cause and its message contains "getsockname failed".
     */
    fun isGetsocknameError(e: AssertionError): Boolean {
        if (e.cause != null) {
            val message = e.message
            if (message?.contains("getsockname failed") ?: false) {
                return true
            }
        }
        return false
    }

    fun isFunctionCall(s: String, name: String): Boolean {
        return s.startsWith("$name(") && s.endsWith(")")
    }

    /**
     * Checks at most 16 code points from the first 64 bytes; any control character other than
     * whitespace, or an EOFException, gives false.
     */
    fun isProbablyUtf8(buffer: DataBuffer): Boolean {
        try {
            val prefix = DataBuffer()
            buffer.copyTo(prefix, 0L, buffer.size.coerceAtMost(64L))
            for (i in 0 until 16) {
                if (prefix.exhausted()) break
                val codePoint = prefix.readCodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            return true
        } catch (e: EOFException) {
        }
        return false
    }

    /**
     * Reads from a duplicate, so the caller's buffer keeps its position and byte order.
     */
    fun readMetadata(buffer: MappedByteBuffer): MetadataTable? {
        val data = buffer.duplicate()
        data.order(ByteOrder.BIG_ENDIAN)
        // Directory header: 4 bytes skipped, a 16-bit table count, 6 more skipped; each record is
        // 16 bytes with tag and offset in its first and third words.
        data.position(data.position() + 4)
        val tableCount = data.getShort().toInt() and 0xffff
        // More than 100 tables is treated as unreadable.
        if (tableCount <= 100) {
            data.position(data.position() + 6)
            var metaOffset = -1L
            for (i in 0 until tableCount) {
                val tag = data.getInt()
                data.position(data.position() + 4)
                val offset = data.getInt().toLong() and 0xffffffffL
                data.position(data.position() + 4)
                // 'meta' table
                if (1835365473 == tag) {
                    metaOffset = offset
                    break
                }
            }
            if (metaOffset != -1L) {
                val skip = (metaOffset - data.position()).toInt()
                data.position(data.position() + skip)
                data.position(data.position() + 12)
                val listCount = data.getInt().toLong() and 0xffffffffL
                var i = 0
                while (i < listCount) {
                    val tag = data.getInt()
                    val offset = data.getInt().toLong() and 0xffffffffL
                    data.getInt()
                    // 'Emji' or 'emji' entry
                    if (1164798569 != tag && 1701669481 != tag) {
                        i++
                        continue
                    }
                    // Entry offsets are relative to the start of the meta table.
                    data.position((offset + metaOffset).toInt())
                    val table = MetadataTable()
                    // The embedded table is little-endian: with position 200 and root offset 16
                    // the table is at 216; if the int there is 8, its vtable starts at 208.
                    data.order(ByteOrder.LITTLE_ENDIAN)
                    val rootOffset = data.getInt(data.position())
                    val position = data.position() + rootOffset
                    table.buffer = data
                    table.position = position
                    val vtableStart = position - data.getInt(position)
                    table.vtableStart = vtableStart
                    table.vtableSize = data.getShort(vtableStart).toInt()
                    return table
                }
            }
            ThrowHelper.fail("Cannot read metadata.")
            return null
        }
        ThrowHelper.fail("Cannot read metadata.")
        return null
    }

    /**
     * Reads from the current cursor position to the end and does not close the cursor; results
     * follow ForeignKeyColumn's natural ordering.
     */
    fun readForeignKeyColumns(cursor: Cursor): List<ForeignKeyColumn> {
        val idColumn = cursor.getColumnIndex("id")
        val seqColumn = cursor.getColumnIndex("seq")
        val fromColumn = cursor.getColumnIndex("from")
        val toColumn = cursor.getColumnIndex("to")
        return buildList {
            while (cursor.moveToNext()) {
                val id = cursor.getInt(idColumn)
                val seq = cursor.getInt(seqColumn)
                val from = cursor.getString(fromColumn)
                val to = cursor.getString(toColumn)
                add(ForeignKeyColumn(from, id, seq, to))
            }
        }.sorted()
    }

    fun readIndex(db: DatabaseWrapper, name: String, unique: Boolean): IndexInfo? {
        val cursor = db.query(SimpleQuery("PRAGMA index_xinfo(`$name`)", 0))
        cursor.use { c ->
            val seqnoColumn = c.getColumnIndex("seqno")
            val cidColumn = c.getColumnIndex("cid")
            val nameColumn = c.getColumnIndex("name")
            val descColumn = c.getColumnIndex("desc")
            if (seqnoColumn == -1 || cidColumn == -1 || nameColumn == -1 || descColumn == -1) {
                return null
            }
            // Keyed by seqno so names and orders follow index position whatever order the rows
            // arrive in.
            val columns = TreeMap<Int, String>()
            val orders = TreeMap<Int, String>()
            while (c.moveToNext()) {
                // SQLite reports cid -1 for the rowid and -2 for expressions, so only real table
                // columns are kept.
                if (c.getInt(cidColumn) < 0) continue
                val seqno = c.getInt(seqnoColumn)
                val columnName = c.getString(nameColumn)
                val order = if (c.getInt(descColumn) > 0) "DESC" else "ASC"
                columns[seqno] = columnName
                orders[seqno] = order
            }
            return IndexInfo(name, unique, columns.values.toList(), orders.values.toList())
        }
    }

    /**
     * Only decimal integers count; any other value type returns defaultValue.
     */
    fun getInteger(context: Context, attr: Int, defaultValue: Int): Int {
        val value = ThemeAttributes.resolve(context, attr)
        if (value != null && value.type == TypedValue.TYPE_INT_DEC) {
            return value.data
        }
        return defaultValue
    }

    fun resolveInterpolator(context: Context, attr: Int, defaultInterpolator: TimeInterpolator): TimeInterpolator? {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) {
            return defaultInterpolator
        }
        if (value.type == TypedValue.TYPE_STRING) {
            val s = (value.string as CharSequence?).toString()
            // A string in neither form is treated as an interpolator resource reference.
            if (!isFunctionCall(s, "cubic-bezier") && !isFunctionCall(s, "path")) {
                return AnimationUtils.loadInterpolator(context, value.resourceId)
            }
            if (isFunctionCall(s, "cubic-bezier")) {
                // 13 is the length of "cubic-bezier(", e.g. "cubic-bezier(0.4,0,0.2,1)" → 0.4, 0,
                // 0.2, 1; trailing empty fields are dropped before counting.
                val ss = s.substring(13, s.length - 1).split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                if (ss.size != 4) {
                    throw IllegalArgumentException("Motion easing theme attribute must have 4 control points if using bezier curve format; instead got: " + ss.size)
                }
                return Interpolators.cubic(controlPoint(ss, 0), controlPoint(ss, 1), controlPoint(ss, 2), controlPoint(ss, 3))
            }
            if (isFunctionCall(s, "path")) {
                // 5 is the length of "path(".
                val pathData = s.substring(5, s.length - 1)
                val path = Path()
                val nodes = parse(pathData)
                try {
                    PathNode.toPath(nodes, path)
                } catch (e: RuntimeException) {
                    throw RuntimeException("Error in parsing $pathData", e)
                }
                return Interpolators.fromPath(path)
            }
            kotlin.io.encoding.a_2.m("Invalid motion easing type: $s")
            return null
        }
        kotlin.io.encoding.a_2.m("Motion easing theme attribute must be an @interpolator resource for ?attr/motionEasing*Interpolator attributes or a string for ?attr/motionEasing* attributes.")
        return null
    }

    /**
     * The service must call startForeground soon after this, or the system stops the app.
     */
    fun startService(context: Context) {
        context.startForegroundService(Intent(context, PenMonitorService::class.java))
    }

    /**
     * Returns -1 when Animation_Activity does not set attr; the array is recycled before
     * returning.
     */
    fun resolveAnimationResource(context: Context, attr: Int): Int {
        val array = context.obtainStyledAttributes(android.R.style.Animation_Activity, intArrayOf(attr))
        val resourceId = array.getResourceId(0, -1)
        array.recycle()
        return resourceId
    }
}
