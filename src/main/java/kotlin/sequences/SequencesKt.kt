/*
 * Wraps generateSequence and joinToString; q and r follow a chain from a seed until the step
 * returns null, and s joins any sequence's elements.
 */
package kotlin.sequences

import java.io.IOException
import java.lang.reflect.Type
import kotlin.text.c_2

fun q(seed: Type, nextFunction: (Type) -> Type?): Sequence<Type> = generateSequence(seed) { nextFunction(it) }

fun r(seed: c_2, nextFunction: (c_2) -> c_2?): Sequence<c_2> = generateSequence(seed) { nextFunction(it) }

@Throws(IOException::class)
fun Sequence<*>.s(separator: String): String = joinToString(separator = separator)
