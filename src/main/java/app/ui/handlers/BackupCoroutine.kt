/*
 * Runs one of several suspend tasks when invoked as a coroutine block, and caseIndex picks which
 * one. The tasks are: exporting a backup for BackupRestoreActivity with the UI follow-up on the
 * main thread, starting a producer on a channel and linking it to an upstream, or turning matching
 * alert rules into flows and merging them. Each branch casts first and second without checks, so
 * the caller must pass the types that its caseIndex expects.
 */
package app.ui.handlers

import app.backup.BackupOptions
import com.dalretec.diamicropen.ui.screens.BackupRestoreActivity
import kotlin.collections.builders.a_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Suspend block shared by several coroutine tasks; [caseIndex] selects the task that runs.
 */
class BackupCoroutine : suspend (CoroutineScope) -> Unit {

    private val caseIndex: Int
    private val first: Any?
    private val second: Any?
    private var input: Any? = null

    /**
     * Fixes caseIndex to 3, which falls into the else branch, and keeps tracker in input, the only
     * extra field that branch reads.
     */
    constructor(tracker: y1.i, workSpec: c2.o_2, listener: y1.e_2, continuation: Continuation<*>?) {
        caseIndex = 3
        input = tracker
        first = workSpec
        second = listener
    }

    /**
     * input stays null here, and the else branch would fail its cast on it, so callers of this
     * constructor pass caseIndex 0, 1 or 2.
     */
    constructor(first: Any?, second: Any?, continuation: Continuation<*>?, caseIndex: Int) {
        this.caseIndex = caseIndex
        this.first = first
        this.second = second
    }

    override suspend fun invoke(scope: CoroutineScope) {
        when (caseIndex) {
            0 -> {
                val backupActivity = first as BackupRestoreActivity
                val options = second as BackupOptions

                try {
                    val data = backupActivity.manager.exportBackup(options)
                    backupActivity.backupData = data

                    // The success toast runs inside the try, so an exception thrown from it is
                    // also handed to the error reporter below.
                    withContext(Dispatchers.Main) { BackupStatusToast(backupActivity, 0).run() }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) { BackupErrorReporter.UploadError(backupActivity, e).report() }
                }
            }
            1 -> {
                // No foreground info is provided, so this always fails.
                a_2.o("Not implemented")
            }
            2 -> {
                val upstream = first as v3.g_2
                val syncer = second as v3.b_2
                val producerBlock = SuspendTaskLambda(syncer, null, 5)
                val channel = c2.f_2.a(-2, 1, 4)
                val context = s3.r_2.a(scope.coroutineContext, syncer.a, true)
                // Use the default dispatcher when the context brings none of its own
                val producerContext =
                    if (context !== Dispatchers.Default && context[ContinuationInterceptor] == null) {
                        context + Dispatchers.Default
                    } else {
                        context
                    }
                val producer = u3.s_2(producerContext, channel)
                producer.M(3, producer, producerBlock)
                v3.o_2.a(upstream, producer, true)
            }
            else -> {
                val alertRules = this.input as y1.i
                val prefs = first as c2.o_2
                // Only rules whose b(prefs) returns true produce a flow; if none match, an empty
                // array is passed to y1.h_2.
                val rules = (alertRules.b as List<*>).filter { rule -> (rule as z1.d_2).b(prefs) }
                val flows: List<v3.f_2> = rules.map { rule -> v3.b_2(SuspendTaskLambda(rule as z1.d_2, null, 6)) }

                val merged: v3.f_2 = y1.h_2(flows.toList().toTypedArray()).run {
                    // A result that is already a v3.l_2 is kept as is; any other result is wrapped
                    // in v3.e_2 with v3.k_2.a and v3.k_2.b.
                    if (this is v3.l_2) this
                    else v3.e_2(this, v3.k_2.a, v3.k_2.b)
                }

                merged.b(y1.j_2(second as y1.e_2, prefs))
            }
        }
    }
}
