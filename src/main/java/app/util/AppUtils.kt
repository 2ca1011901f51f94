/*
 * Collects standalone helpers that share no state with each other: thread pool sizing, checks that
 * hand failures to other handlers, string and protocol parsing, theme lookup, and one blocking
 * routine that advances a linked chain held in static fields of o4.e_2. Each function is used on
 * its own, and none depends on another being called first.
 */
package app.util

import android.content.Context
import c2.i
import c2.j_2
import c2.o_2
import okhttp3.Protocol
import r.c_2
import r.f_2
import r.g_2
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The pool size is clamped to 2..4. With 8 processors, min(7, 4) gives 4; with 2 processors,
 * min(1, 4) gives 1, which is raised to 2.
 */
fun createExecutor(flag: Boolean): ExecutorService {
    val factory = t1.b_2(flag)
    return Executors.newFixedThreadPool(
        maxOf(2, minOf(Runtime.getRuntime().availableProcessors() - 1, 4)),
        factory,
    )
}

// Removes and returns the next timed-out node; returns the head itself when the queue stayed idle long enough.
@Throws(InterruptedException::class)
fun awaitNextTimeout(): o4.e_2? {
    // A null l.f means no entry follows l, so there is nothing with a deadline to check.
    val next = o4.e_2.l.f
    if (next == null) {
        val startNanos = System.nanoTime()
        o4.e_2.i.await(o4.e_2.j, TimeUnit.MILLISECONDS)
        // After waiting up to j milliseconds, l itself is returned only if still nothing follows
        // it and at least k nanoseconds have really passed. An early wake-up, or one that finds a
        // new entry, returns null.
        return if (o4.e_2.l.f == null && System.nanoTime() - startNanos >= o4.e_2.k) {
            o4.e_2.l
        } else {
            null
        }
    }
    // next.g is compared with System.nanoTime, so it acts as an absolute nanoTime deadline, and a
    // positive difference is how long to wait.
    val waitNanos = next.g - System.nanoTime()
    if (waitNanos > 0L) {
        o4.e_2.i.await(waitNanos, TimeUnit.NANOSECONDS)
        // Returns null after waiting, even if the deadline has passed in the meantime, so the
        // entry is only taken on a later call.
        return null
    }
    // Unlinks next by pointing l past it and clearing next.f, so the returned entry keeps no link
    // into the chain.
    o4.e_2.l.f = next.f
    next.f = null
    return next
}

fun checkCondition(message: String, condition: Boolean) {
    // A true condition returns at once, and only a false one passes the message on.
    if (condition) {
        return
    }
    kotlin.collections.builders.a_2.m(message)
}

fun requireNonNegative(value: Int) {
    if (value < 0) {
        // Zero is accepted, and the exception carries no message.
        throw IllegalArgumentException()
    }
}

fun checkPresent(value: Any?, message: String) {
    if (value != null) {
        return
    }
    kotlin.collections.builders.a_2.k(message)
}

// True when both are equal, or when the value wrapped in one pair of outer parentheses equals the other.
fun equalsIgnoringParentheses(value: String, other: String?): Boolean {
    if (value == other) {
        return true
    }
    if (value.isEmpty()) {
        return false
    }
    // depth counts open parentheses. The first character must open one, and depth may return to 0
    // only at the last character, so "(a)(b)" fails at index 2 while "(a (b))" passes.
    var depth = 0
    for ((index, ch) in value.withIndex()) {
        if (index == 0 && ch != '(') {
            return false
        }
        if (ch == '(') {
            depth++
        } else if (ch == ')') {
            depth--
            if (depth == 0 && index != value.length - 1) {
                return false
            }
        }
    }
    // Unbalanced input such as "((a)" ends with depth 1 and is rejected.
    if (depth != 0) {
        return false
    }
    // Only one outer pair is stripped and the inside trimmed: "( abc )" equals "abc", but
    // "((abc))" equals "(abc)", not "abc". A null other never matches here.
    return value.substring(1, value.length - 1).trim() == other
}

fun keyOf(item: o_2): j_2 {
    return j_2(item.a, item.t)
}

fun parseProtocol(protocol: String): Protocol? {
    // Matching is exact and case-sensitive. Unknown names go to o4.f_2.d with the name in the
    // message and yield null.
    return when (protocol) {
        "http/1.0" -> Protocol.HTTP_1_0
        "http/1.1" -> Protocol.HTTP_1_1
        "h2_prior_knowledge" -> Protocol.H2_PRIOR_KNOWLEDGE
        "h2" -> Protocol.HTTP_2
        "spdy/3.1" -> Protocol.SPDY_3
        "quic" -> Protocol.QUIC
        else -> {
            o4.f_2.d("Unexpected protocol: $protocol")
            null
        }
    }
}

// Builds the quoted name of a table modification trigger.
fun triggerName(table: String, columns: String): String {
    // For table "users" and columns "id" this gives `room_table_modification_trigger_users_id`.
    return "`room_table_modification_trigger_${table}_${columns}`"
}

fun resolveResourceId(context: Context, attr: Int): Int {
    val typedArray = context.obtainStyledAttributes(android.R.style.Animation_Activity, intArrayOf(attr))
    // -1 is returned when the Animation_Activity style gives no resource for attr. The array is
    // recycled before returning because TypedArray instances are pooled.
    val attributeResourceId = typedArray.getResourceId(0, -1)
    typedArray.recycle()

    return attributeResourceId
}

/**
 * Declares only abstract operations. Each compare-and-set method takes an expected value and a new
 * value and returns a Boolean; how they are made atomic is left to each implementation.
 */
abstract class AtomicSupport {
    abstract fun compareAndSetListener(future: g_2, expect: c_2?, update: c_2?): Boolean

    abstract fun compareAndSetValue(future: g_2, expect: Any?, update: Any?): Boolean

    abstract fun compareAndSetWaiter(future: g_2, expect: f_2?, update: f_2?): Boolean

    abstract fun onFailure(error: Throwable)

    abstract fun onResult(result: i)

    abstract fun setNextWaiter(waiter: f_2, next: f_2?)

    abstract fun setWaitingThread(waiter: f_2, thread: Thread?)

    abstract fun setCancelled(cancelled: Boolean)

    abstract fun setDone(done: Boolean)
}
