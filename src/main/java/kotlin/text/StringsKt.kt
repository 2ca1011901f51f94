/*
 * Thin wrappers over standard Kotlin string functions, some fixing an argument such as a suffix,
 * pad character, delimiter or end index.
 */
package kotlin.text

/**
 * Removes one trailing "Client" if present, so "HttpClient" becomes "Http"; other strings are
 * returned unchanged.
 */
fun String.A(): String = removeSuffix("Client")

fun B(count: Int, s: String): String = s.repeat(count)

fun C(s: String, c: Char, c1: Char): String = s.replace(c, c1)

fun D(s: String, oldValue: String, newValue: String): String = s.replace(oldValue, newValue)

fun E(s: String, vararg chars: Char): List<String> = s.split(*chars)

fun F(startIndex: Int, s: String, prefix: String): Boolean = s.startsWith(prefix, startIndex, ignoreCase = true)

fun G(s: String, prefix: String): Boolean = s.startsWith(prefix, ignoreCase = true)

fun H(startIndex: Int, s: String, prefix: String): Boolean = s.startsWith(prefix, startIndex)

fun I(s: String): Boolean = s.startsWith('-')

fun J(s: String, prefix: String): Boolean = s.startsWith(prefix)

fun K(s: String): String = s.substringAfter('$')

fun L(s: String, delimiter: String): String = s.substringAfter(delimiter)

/**
 * Returns the text after the last dot, or an empty string when there is none; "a.b.txt" gives
 * "txt".
 */
fun M(s: String): String = s.substringAfterLast('.', "")

/**
 * Unlike M, a string with no dot comes back whole; "a.b.txt" gives "a.b".
 */
fun N(s: String): String = s.substringBeforeLast(".")

fun O(s: String): String = s.takeLast(2)

fun P(s: String): CharSequence = (s as CharSequence).trim()

fun Q(s: String): String = s.trimMargin()

/**
 * The end index is fixed at 8, so start 2 yields six characters; a start past 8 or an array
 * shorter than 8 throws.
 */
fun m(cs: CharArray, start: Int): String = cs.concatToString(start, 8)

fun n(sequence: CharSequence, c: Char): Boolean = sequence.contains(c)

fun o(sequence: CharSequence, substring: String): Boolean = sequence.contains(substring)

fun p(s: String): String = s.drop(1)

fun q(s: String, c: Char): Boolean = s.endsWith(c)

fun r(s: String, suffix: String): Boolean = s.endsWith(suffix)

fun s(s: String, other: String): Boolean = s.equals(other, ignoreCase = true)

// bit 2 of defaultMask means the default start index is used instead of startIndex
fun t(sequence: CharSequence, c: Char, startIndex: Int, defaultMask: Int): Int = sequence.indexOf(c, if ((defaultMask and 2) != 0) 0 else startIndex)

fun u(s: String, string: String): Int = s.indexOf(string)

fun v(s: String): Boolean = s.isBlank()

// bit 2 of defaultMask means the default start index is used instead of startIndex
fun w(s: String, c: Char, startIndex: Int, defaultMask: Int): Int = s.lastIndexOf(c, if ((defaultMask and 2) != 0) s.lastIndex else startIndex)

/**
 * Length 4 turns "7" into "0007"; strings already that long stay unchanged.
 */
fun x(length: Int, s: String): String = s.padStart(length, '0')

/**
 * Compares length characters of s from thisOffset with the start of "Infinity", ignoring case;
 * "-inf" with offset 1 and length 3 gives true.
 */
fun y(s: String, thisOffset: Int, length: Int): Boolean = s.regionMatches(thisOffset, "Infinity", 0, length, ignoreCase = true)

fun z(s: String, prefix: String): String = s.removePrefix(prefix)
